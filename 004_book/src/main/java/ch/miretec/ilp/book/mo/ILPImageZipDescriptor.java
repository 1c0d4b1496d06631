/*
 * Persists the metadata of an image zip: a latest and a current version number, a file reference
 * and a file path, each in its own nullable column. It holds plain values only, with no logic
 * beyond its accessors. ILPIdentityProvider reaches it through an auto-refreshed foreign field, so
 * a loaded provider normally carries a filled descriptor.
 */
package ch.miretec.ilp.book.mo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ZILPIMAGEZIPDESCRIPTOR")
public class ILPImageZipDescriptor extends AbstractCoreDataModel {

	public static final String IMAGES_ZIP_FILE_LATEST_VERSION_FIELD_NAME = "ZIMAGESZIPLATESTVERSION";
	public static final String IMAGES_ZIP_FILE_CURRENT_VERSION_FIELD_NAME = "ZIMAGESZIPCURRENTVERSION";
	public static final String IMAGES_ZIP_FILE_REFERENCE_FIELD_NAME = "ZIMAGESZIPFILEREFERENCE";
	public static final String IMAGES_ZIP_FILE_PATH_FIELD_NAME = "ZIMAGESZIPFILEPATH";

	/**
	 * A nullable Integer, so an unset version reads as null and not 0. Nothing in this class keeps
	 * it in any order relative to the current version.
	 */
	@DatabaseField(columnName = IMAGES_ZIP_FILE_LATEST_VERSION_FIELD_NAME)
	private Integer imagesZipLatestVersion;

	@DatabaseField(columnName = IMAGES_ZIP_FILE_CURRENT_VERSION_FIELD_NAME)
	private Integer imagesZipCurrentVersion;

	@DatabaseField(columnName = IMAGES_ZIP_FILE_REFERENCE_FIELD_NAME)
	private String imageZipFileReference;

	@DatabaseField(columnName = IMAGES_ZIP_FILE_PATH_FIELD_NAME)
	private String imageZipFilePath;

	/**
	 * ORMLite needs this no-argument constructor to create instances when it loads rows.
	 */
	public ILPImageZipDescriptor() {
	}

	/**
	 * The arguments follow the column order: latest version, current version, file reference, then
	 * file path. Any of them may be null, since none of the columns is declared not null.
	 */
	public ILPImageZipDescriptor(Integer imagesZipLatestVersion,
			Integer imagesZipCurrentVersion, String imageZipFileReference,
			String imageZipFilePath) {
		this.imagesZipLatestVersion = imagesZipLatestVersion;
		this.imagesZipCurrentVersion = imagesZipCurrentVersion;
		this.imageZipFileReference = imageZipFileReference;
		this.imageZipFilePath = imageZipFilePath;
	}

	public Integer getImagesZipLatestVersion() {
		return imagesZipLatestVersion;
	}

	public void setImagesZipLatestVersion(Integer imagesZipLatestVersion) {
		this.imagesZipLatestVersion = imagesZipLatestVersion;
	}

	public Integer getImagesZipCurrentVersion() {
		return imagesZipCurrentVersion;
	}

	public void setImagesZipCurrentVersion(Integer imagesZipCurrentVersion) {
		this.imagesZipCurrentVersion = imagesZipCurrentVersion;
	}

	public String getImageZipFileReference() {
		return imageZipFileReference;
	}

	public void setImageZipFileReference(String imageZipFileReference) {
		this.imageZipFileReference = imageZipFileReference;
	}

	public String getImageZipFilePath() {
		return imageZipFilePath;
	}

	public void setImageZipFilePath(String imageZipFilePath) {
		this.imageZipFilePath = imageZipFilePath;
	}
}
