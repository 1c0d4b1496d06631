/*
 * A plain holder with no ORM annotations for the data of one profile, plus a growing list of the
 * products installed in it. It is filled through its setters and addInstalledEproducts.
 * ILPTransientProduct is an inner, non-static class, so each product must be created from a
 * profile instance, e.g. profile.new ILPTransientProduct(). Several fields have setters only and
 * can be seen just through toString.
 */
package ch.miretec.ilp.book.mo;

import ch.miretec.ilp.base.co.AppDirectories;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A profile as stored in the cloud (read from its profile file, not from the database), with the
 * products that were installed in it.
 */
public class ILPTransientProfile {

	private String reference;
	private Date creationDate;
	private String deviceID;
	private String colorIndex;
	private Date lastUpdate;
	private String name;
	private String osName;
	private AppDirectories.AssetStage assetStage;
	/**
	 * Starts empty rather than null, so toString and the getter work before any product is added.
	 */
	private List<ILPTransientProduct> installedEproducts = new ArrayList<ILPTransientProduct>();

	/** A product installed in the transient profile. */
	public class ILPTransientProduct {

		private String reference;
		private String title;
		private String edition;
		private ILPEProduct.ProductType productType;
		private String mandantConfigFileReference;
		private String mandantName;

		public String getReference() {
			return reference;
		}

		public void setReference(String reference) {
			this.reference = reference;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setEdition(String edition) {
			this.edition = edition;
		}

		public void setProductType(ILPEProduct.ProductType productType) {
			this.productType = productType;
		}

		public void setMandantConfigFileReference(String mandantConfigFileReference) {
			this.mandantConfigFileReference = mandantConfigFileReference;
		}

		public void setMandantName(String mandantName) {
			this.mandantName = mandantName;
		}

		@Override
		public String toString() {
			// Prints the mandant name followed by its config file reference in parentheses, e.g.
			// "mandant=name (ref)"; title, edition, type and mandant have no getters and show up
			// only here.
			return "ILPTransientProduct [reference=" + reference + ", title=" + title + ", edition=" + edition
					+ ", productType=" + productType + ", mandant=" + mandantName + " (" + mandantConfigFileReference + ")]";
		}
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public String getColorIndex() {
		return colorIndex;
	}

	public void setColorIndex(String colorIndex) {
		this.colorIndex = colorIndex;
	}

	public void setLastUpdate(Date lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOsName(String osName) {
		this.osName = osName;
	}

	public void setAssetStage(AppDirectories.AssetStage assetStage) {
		this.assetStage = assetStage;
	}

	/**
	 * Appends without checking for duplicates or null.
	 */
	public void addInstalledEproducts(ILPTransientProduct product) {
		installedEproducts.add(product);
	}

	/**
	 * Returns the live list, not a copy, so additions or removals made by callers change this
	 * profile.
	 */
	public List<ILPTransientProduct> getInstalledEproductsTransient() {
		return installedEproducts;
	}

	@Override
	public String toString() {
		// Shows only the number of products, not the products; deviceID, osName, assetStage and
		// lastUpdate have no getters and can be read only here.
		return "ILPTransientProfile [reference=" + reference + ", name=" + name + ", deviceID=" + deviceID + ", osName="
				+ osName + ", assetStage=" + assetStage + ", lastUpdate=" + lastUpdate + ", products="
				+ installedEproducts.size() + "]";
	}
}
