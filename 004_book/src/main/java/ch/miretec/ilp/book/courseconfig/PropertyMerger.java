/*
 * Picks, from a list of XML property entries, the one whose asset stage and target best match the
 * current application settings, and stores its value, stage and target in a property.
 * mergeProperty scores each valid entry with matchScore, which compares against the asset stage
 * held by the AppSettings singleton. An existing property is overwritten only when the winning
 * score is at least that of its own stage and target. When no property is passed in, a new one is
 * created.
 */
package ch.miretec.ilp.book.courseconfig;

import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.co.AppDirectories.AssetStage;
import ch.miretec.ilp.base.co.AppDirectories.TargetType;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.gdata.XmlElement;
import ch.miretec.ilp.base.gdata.XmlUtils;
import ch.miretec.ilp.book.mo.ILPProperty;

import java.util.List;

public class PropertyMerger {

	public static final String KEY = "key";
	public static final String TYPE_DEFINITION_KEY = "property_type_definition_identifier";
	public static final String VALUE = "value";
	public static final String TARGET = "target";
	public static final String ASSET_STAGE_TYPE = "assetStageType";
	public static final String ASSET_STAGE = "assetStage";
	public static final String VERSION = "version";
	
	/**
	 * Merges given XML entries into given {@link ILPProperty}.
	 */
	public static ILPProperty mergeProperty(ILPProperty property, List<XmlElement> entries) {
		
		// Compute best value / target combination
		int bestRank = -1;
		AssetStage bestAssetStage = AssetStage.ANY;
		TargetType bestTarget = TargetType.ANY;
		String bestValue = "";
		for (int idx = 0; idx < entries.size(); idx++) {
			XmlElement propertyEntry = entries.get(idx);
			// The stage comes from assetStageType, falling back to assetStage and then to ANY.
			AssetStage assetStage = AssetStage.fromName(propertyEntry.findTextOf(
				ASSET_STAGE_TYPE, propertyEntry.findTextOf(ASSET_STAGE, AssetStage.ANY.name())));
			TargetType target = AppDirectories.TargetType.fromName(
				XmlUtils.selectTextOr(TARGET, null, propertyEntry, null));
			if (assetStage.isValid() && target.isValid()) {
				int rank = PropertyMerger.matchScore(assetStage, target);
				// Since bestRank starts at -1 and scores are never negative, the first valid entry
				// always wins; with >=, a later entry of equal rank replaces an earlier one.
				if (rank >= bestRank) {
					bestRank = rank;
					bestTarget = target;
					bestAssetStage = assetStage;
					bestValue = XmlUtils.selectTextOr(VALUE, null, propertyEntry, "");
				}
			}
		}

		// Set value into property
		if (property != null) {
			// Update if new value ranks at least as high
			if (bestRank >= PropertyMerger.matchScore(property.getAssetStageType(), property.getTargetType())) {
				// If no entry was valid, bestRank stays -1, so an existing property is left
				// unchanged.
				property.setValue(bestValue);
				property.setAssetStageType(bestAssetStage);
				property.setTargetType(bestTarget);
			}
		} else {
			// This happens even when no entry was valid, giving an empty value with ANY stage and
			// target.
			property = new ILPProperty();
			property.setValue(bestValue);
			property.setAssetStageType(bestAssetStage);
			property.setTargetType(bestTarget);
		}
		return property;
	}

	/**
	 * Returns a score on how much given assetStage and target ranks to the current settings.
	 */
	private static int matchScore(AssetStage assetStage, TargetType target) {
		// Scores run from 0 to 5: a GENERAL target on the configured stage gives 2+3=5, so a
		// GENERAL target alone (3) outranks a stage match alone (2).
		int rank = 0;
		if (AppSettings.getInstance().getAssetStage() == assetStage) {
			rank += 2;
		}
		if (TargetType.GENERAL == target) {
			rank += 3;
		}
		return rank;
	}
}
