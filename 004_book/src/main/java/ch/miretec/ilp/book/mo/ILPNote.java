/*
 * Defines a book annotation persisted by ORMLite in the ZILPNOTE table, together with enums that
 * turn stored integer and string codes into palette colours, content types and note types. The
 * columns hold raw codes such as colorIndex, contentType, type and presentationStyle JSON, and the
 * enum and object accessors decode them, substituting defaults for missing values. Palette colours
 * are read from the application configuration when the enum loads, and arbitrary UIColors are
 * snapped to the nearest entry. Link and sharing collections are attached lazily through the note
 * DAO when they were not loaded. copyInto writes this note's fields into another note, saves it,
 * and then merges the links by type, URL, name and file reference.
 */
package ch.miretec.ilp.book.mo;

import ch.miretec.ilp.base.core.LocalizedStrings;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.webview.UIColor;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.HTMLUtils;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.search.NoteWindowState;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The note object represents an annotation in the book.
 * 
 */
@DatabaseTable(tableName = ILPNote.TABLE_NAME)
public class ILPNote extends AbstractSharingModel {

    /**
     * Comment markup/colors.
     */
    public enum AnnotationColor {

        /**
         * Each entry holds the numeric code stored in ZCOLORINDEX, a localization key, a CSS
         * class, and the configuration key whose value is the palette hex colour.
         */
        ANNOTATION_COLOR_1(1, "annotation.label.color.1", "annotationColor1", "ILPBook.annotation.color.1.hex"),
        ANNOTATION_COLOR_2(2, "annotation.label.color.2", "annotationColor2", "ILPBook.annotation.color.2.hex"),
        ANNOTATION_COLOR_3(3, "annotation.label.color.3", "annotationColor3", "ILPBook.annotation.color.3.hex"),
        ANNOTATION_COLOR_4(4, "annotation.label.color.4", "annotationColor4", "ILPBook.annotation.color.4.hex");

        private int code;
        private String localizable;
        private String cssClass;
        private String hexColor;
        /**
         * Code-to-entry index filled once by the static block; the four codes are distinct, so no
         * entry overwrites another.
         */
        private static final Map<Integer, AnnotationColor> lookup = new HashMap<Integer, ILPNote.AnnotationColor>();

        static {
            for (AnnotationColor d : EnumSet.allOf(AnnotationColor.class))
                lookup.put(d.getCode(), d);
        }

        /**
         * Runs once per entry when the enum class loads, so the hex colour is read from AppConfig
         * at that moment and later configuration changes are not picked up.
         */
        private AnnotationColor(int code, String localizable, String cssClass, String hexName) {
            this.hexColor = AppConfig.getInstance().getString(hexName);
            this.code = code;
            this.localizable = localizable;
            this.cssClass = cssClass;
        }

        public int getCode() {
            return this.code;
        }

        public String getLocalizable() {
            return localizable;
        }

        public String getCssClass() {
            return cssClass;
        }

        public String getHexString() {
            return hexColor;
        }

        /**
         * Expects alpha between 0 and 1: 0.5 becomes (int) 127.5 = 127, formatted as 7f and
         * appended after the palette hex, while 1.0 gives ff.
         */
        public String formatHexStringWithAlpha(float alpha) {
            // always two hex digits so the result stays a valid colour string
            String hexaAlpha = String.format(Locale.ENGLISH, "%02x", (int) (alpha * 255));
            return (getHexString() + hexaAlpha);
        }

        /**
         * Never returns null: codes outside 1 to 4, such as the 0 that getAnnotationColor passes
         * for a missing index, resolve to ANNOTATION_COLOR_1.
         */
        public static AnnotationColor get(int code) {
            AnnotationColor d = lookup.get(code);
            if (d == null) {
                d = ANNOTATION_COLOR_1;
            }
            return d;
        }

        /**
         * Finds the enum entry with the smallest distance to a given colour.
         * 
         * @param c
         *            UIColor we're comparing to.
         * @return closest AnnotationColor.
         */
        public static AnnotationColor get(UIColor c) {
            // Starts from the first entry with cDist = -1 as a marker meaning nothing has been
            // measured yet; because the comparison is strict, a tie keeps the earlier entry, so
            // when colours 1 and 3 are equally close, colour 1 wins.
            AnnotationColor retColor = AnnotationColor.ANNOTATION_COLOR_1;
            float cDist = -1f;
            for (AnnotationColor color : AnnotationColor.values()) {
                // The configured hex is parsed again on every call instead of being cached as a
                // UIColor.
                UIColor paletteColor = UIColor.fromHex(color.getHexString());
                float distance = c.distance(paletteColor);
                if (cDist < 0.0f || cDist > distance) {
                    retColor = color;
                    cDist = distance;
                }
            }
            return retColor;
        }

        /**
         * Null or empty input yields ANNOTATION_COLOR_1 without parsing; any other string is
         * parsed as hex and snapped to the nearest palette entry.
         */
        public static AnnotationColor annotationColorFromColorString(String value) {
            if (StringUtils.isNotEmpty(value)) {
                return ILPNote.AnnotationColor.get(UIColor.fromHex(value));
            }
            return ILPNote.AnnotationColor.ANNOTATION_COLOR_1;
        }

        @Deprecated
        public UIColor oldMarkerColor() {
            // Resolves the legacy HTML colour name that the book settings assign to this entry;
            // getColor uses it for highlight notes and oldSidenoteColor for plain sidenotes.
            return UIColor.fromName(ILPBookSettingsHelper.instance().markerColorHtmlNameForIndex(this));
        }

        @Deprecated
        public UIColor oldSidenoteColor() {
            return UIColor.fromName(ILPBookSettingsHelper.instance().noteColorHtmlNameForIndex(this));
        }

    }

    /**
     * Content types keyed by the integer stored in ZCONTENTTYPE, each also carrying a CSS class
     * and a short name for lookups by name.
     */
    public enum ContentType {

        CONTENT_TYPE_NONE(0, "noteContentTypeNone", "none"),
        CONTENT_TYPE_PLAIN_TEXT(1, "noteContentTypePlainText", "plain"),
        CONTENT_TYPE_RICH_TEXT(2, "noteContentTypeRichText", "rich"),
        CONTENT_TYPE_LINK(3, "noteContentTypeLink", "file"),
        CONTENT_TYPE_DRAWING_TEXT(4, "noteContentTypeDrawingText", "draw"),
        CONTENT_TYPE_EDITABLE_TEXT_ENTRY(5, "noteContentTypeEditableTextEntry", "editableTextEntry"),
        CONTENT_TYPE_EDITABLE_CHECKBOX(6, "noteContentEditableCheckbox", "editableCheckbox"),
        CONTENT_TYPE_EXTERNAL_LINK(7, "noteContentTypeExternalLink", "external_link"),
        CONTENT_TYPE_READ_ONLY(8, "noteContentTypeReadOnly", "read_only");

        private int code;
        private String cssClass;
        private String shortName;
        private static final Map<Integer, ContentType> lookup = new HashMap<Integer, ILPNote.ContentType>();
        private static final Map<String, ContentType> shortNameLookup = new HashMap<String, ILPNote.ContentType>();

        static {
            for (ContentType d : EnumSet.allOf(ContentType.class)) {
                lookup.put(d.getCode(), d);
                shortNameLookup.put(d.getShortName(), d);
            }
        }

        private ContentType(int code, String cssClass, String shortName) {
            this.code = code;
            this.cssClass = cssClass;
            this.shortName = shortName;
        }

        public int getCode() {
            return this.code;
        }

        /**
         * Returns null for an unknown code, unlike AnnotationColor.get, so callers must handle a
         * null result.
         */
        public static ContentType get(int code) {
            return lookup.get(code);
        }

        /**
         * Parses the string as a decimal integer first; non-numeric text throws
         * NumberFormatException, and an unknown number returns null.
         */
        public static ContentType get(String code) {
            int codeAsInt = Integer.parseInt(code);
            return lookup.get(codeAsInt);
        }

        /**
         * Blank input maps to CONTENT_TYPE_NONE, but an unrecognised non-blank name returns null.
         */
        public static ContentType getForShortName(String shortName) {
            if (StringHelper.isBlank(shortName)) {
                return CONTENT_TYPE_NONE;
            }
            return shortNameLookup.get(shortName);
        }

        public String getCssClass() {
            return cssClass;
        }

        public String getShortName() {
            return shortName;
        }
    }

    /**
     * Note kinds stored in ZTYPE by their short code, for example "H" for a highlight;
     * NOTE_TYPE_UNDEFINED uses empty strings for both its code and its short name.
     */
    public enum NoteType {
        NOTE_TYPE_UNDEFINED("", ""),
        NOTE_TYPE_SUMMARY("S", "summary"),
        NOTE_TYPE_SIDENOTE("N", "sidenote"),
        NOTE_TYPE_SIDENOTE_V2("N2", "sidenoteV2"),
        NOTE_TYPE_HIGHLIGHT("H", "highlight"),
        NOTE_TYPE_EDITABLE_FIELD("E", "editableField"),
        NOTE_TYPE_ANNOTATED_IMAGE("A", "annotatedImage");

        private String code;
        private String shortName;
        private static final Map<String, NoteType> lookup = new HashMap<String, ILPNote.NoteType>();
        private static final Map<String, NoteType> shortNameLookup = new HashMap<String, ILPNote.NoteType>();

        static {
            // Because UNDEFINED uses empty strings, both maps also hold an empty-string key,
            // although get and getForShortName catch blank input before they reach the maps.
            for (NoteType d : EnumSet.allOf(NoteType.class)) {
                lookup.put(d.getCode(), d);
                shortNameLookup.put(d.getShortName(), d);
            }
        }

        private NoteType(String code, String shortName) {
            this.code = code;
            this.shortName = shortName;
        }

        public String getCode() {
            return code;
        }

        public String getShortName() {
            return shortName;
        }

        /**
         * Never returns null: blank codes and unknown codes such as "X" both give
         * NOTE_TYPE_UNDEFINED.
         */
        public static NoteType get(String code) {
            if (StringHelper.isBlank(code)) {
                return NOTE_TYPE_UNDEFINED;
            }
            NoteType lookedUp = lookup.get(code);
            if (lookedUp == null) {
                lookedUp = NOTE_TYPE_UNDEFINED;
            }
            return lookedUp;
        }

        public static NoteType getForShortName(String shortName) {
            if (StringHelper.isBlank(shortName)) {
                return NOTE_TYPE_UNDEFINED;
            }
            NoteType lookedUp = shortNameLookup.get(shortName);
            if (lookedUp == null) {
                lookedUp = NOTE_TYPE_UNDEFINED;
            }
            return lookedUp;
        }
    }

    private static ILogger logger = ILPLogManager.getLogger(ILPNote.class);

    /**
     * Builds the localization key from the short name, so "highlight" becomes
     * label.noteType.highlight.
     */
    public static String localizedNoteType(String noteTypeShortName) {
        return LocalizedStrings.localize("label.noteType." + noteTypeShortName);
    }

    /**
     * Table and column names used by the ORMLite annotations below, and also usable when building
     * queries by column.
     */
    public static final String TABLE_NAME = "ZILPNOTE";

    public static final String CHECKED_FIELD_NAME = "ZCHECKED";

    public static final String NODEINDEX_FIELD_NAME = "ZNODEINDEX";

    public static final String DATE_FIELD_NAME = "ZDATE";

    public static final String LASTUPDATE_FIELD_NAME = "ZLASTUPDATE";

    public static final String ACCESSPATH_FIELD_NAME = "ZACCESSPATH";

    public static final String COLOR_FIELD_NAME = "ZCOLOR";

    public static final String COLOR_INDEX_FIELD_NAME = "ZCOLORINDEX";

    public static final String ALPHA_FIELD_NAME = "ZALPHA";

    public static final String KEY_FIELD_NAME = "ZKEY";

    public static final String TITLE_FIELD_NAME = "ZTITLE";

    public static final String TEXT_FIELD_NAME = "ZTEXT";

    public static final String TYPE_FIELD_NAME = "ZTYPE";

    public static final String CONTENTTYPE_FIELD_NAME = "ZCONTENTTYPE";

    public static final String PRESENTATIONSTYLE_FIELD_NAME = "ZPRESENTATIONSTYLE";

    public static final String NOTEDELETED_FIELD_NAME = "ZNOTEDELETED";

    public static final String TOPIC_FK_FIELD_NAME = "ZTOPIC";

    public static final String EXERCISE_FK_FIELD_NAME = "ZEXERCISE";

    /**
     * Nullable flag; isChecked treats null as false, while getChecked returns the raw value.
     */
    @DatabaseField(columnName = CHECKED_FIELD_NAME, canBeNull = true)
    private Boolean checked;

    @DatabaseField(columnName = NODEINDEX_FIELD_NAME, canBeNull = true, index = true)
    private Integer nodeIndex;

    @DatabaseField(columnName = DATE_FIELD_NAME, canBeNull = true)
    private DateTime date;

    @DatabaseField(columnName = LASTUPDATE_FIELD_NAME, canBeNull = true)
    private DateTime lastUpdate;

    @DatabaseField(columnName = ACCESSPATH_FIELD_NAME, canBeNull = true, index = true)
    private String accessPath;

    /**
     * Legacy colour string that getColor fills lazily from the old settings when it is null;
     * uiColor reads colorIndex and alpha instead.
     */
    @Deprecated
    @DatabaseField(columnName = COLOR_FIELD_NAME, canBeNull = true)
    private String color;

    /**
     * Code of an AnnotationColor from 1 to 4; null means no colour was chosen, which makes uiColor
     * return null.
     */
    @DatabaseField(columnName = COLOR_INDEX_FIELD_NAME, canBeNull = true)
    private Integer colorIndex;

    @DatabaseField(columnName = ALPHA_FIELD_NAME, canBeNull = true)
    private Float alpha;

    @DatabaseField(columnName = KEY_FIELD_NAME, canBeNull = true, index = true)
    private String key;

    @DatabaseField(columnName = TITLE_FIELD_NAME, canBeNull = true)
    private String title;

    @DatabaseField(columnName = TEXT_FIELD_NAME, canBeNull = true)
    private String text;

    /**
     * The only column declared non-null, so a note needs its type set through setNoteType or
     * setType before it is saved.
     */
    @DatabaseField(columnName = TYPE_FIELD_NAME, canBeNull = false, index = true)
    private String type;

    /**
     * Raw ContentType code; getContentTypeEnum decodes it.
     */
    @DatabaseField(columnName = CONTENTTYPE_FIELD_NAME, canBeNull = true)
    private Integer contentType;

    /**
     * JSON text describing how the note window is shown; getPresentationStyleJsonObject parses it.
     */
    @DatabaseField(columnName = PRESENTATIONSTYLE_FIELD_NAME, canBeNull = true)
    private String presentationStyle;

    @DatabaseField(columnName = NOTEDELETED_FIELD_NAME, canBeNull = true, index = true)
    private Boolean noteDeleted;

    /**
     * Foreign reference to the owning topic; ORMLite refreshes it on load and follows nested
     * foreign objects up to three levels deep.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, columnName = TOPIC_FK_FIELD_NAME, index = true)
    private ILPTopic topic;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, columnName = EXERCISE_FK_FIELD_NAME, index = true)
    private ILPExercise exercise;

    /**
     * Links that ORMLite loads for this note; the field can be null on a note that was not read
     * from the database, which is why getLinks attaches the collection lazily.
     */
    @ForeignCollectionField
    private ForeignCollection<ILPLink> links;

    /**
     * Takes the part of accessPath before the first '|' and strips its last path component.
     * accessPath must be non-null, and null is returned only when the path is made up solely of
     * '|' characters, because String.split then yields an empty array.
     */
    public String extractParagraphFromAccessPath() {
        String[] pathComponents = accessPath.split("\\|");
        if (pathComponents.length > 0) {
            return StringHelper.stringByDeletingLastPathComponent(pathComponents[0]);
        }
        return null;
    }

    public Boolean isChecked() {
        if (checked != null && checked) {
            return true;
        }
        return false;
    }

    public Boolean getChecked() {
        return checked;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }

    public Integer getNodeIndex() {
        return nodeIndex;
    }

    public void setNodeIndex(Integer nodeIndex) {
        this.nodeIndex = nodeIndex;
    }

    public DateTime getDate() {
        return date;
    }

    public void setDate(DateTime date) {
        this.date = date;
    }

    /**
     * Converts a java.util.Date to a Joda DateTime and keeps null as null.
     */
    public void setDate(Date date) {
        this.date = (date != null) ? new DateTime(date) : null;
    }

    public DateTime getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(DateTime lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public void setLastUpdate(Date date) {
        this.lastUpdate = (date != null) ? new DateTime(date) : null;
    }

    public String getAccessPath() {
        return accessPath;
    }

    public void setAccessPath(String accessPath) {
        this.accessPath = accessPath;
    }

    /**
     * Rebuilds the colour from the palette entry for colorIndex and applies alpha when one is
     * stored; a note without a colour index gives null even if alpha is set.
     */
    public UIColor uiColor() {
        if (this.colorIndex != null) {
            UIColor c = UIColor.fromHex(this.getAnnotationColor().getHexString());
            if (this.getAlpha() != null) {
                c.setAlpha(this.getAlpha().floatValue());
            }
            return c;
        }
        return null;
    }

    /**
     * Snaps the given colour to the nearest palette entry, so an exact custom colour is not kept,
     * but its alpha is stored unchanged.
     */
    public void setUiColor(UIColor uiColor) {
        this.setAnnotationColor(ILPNote.AnnotationColor.get(uiColor));
        this.setAlpha(uiColor.getAlpha());
    }

    /**
     * Derives the legacy colour from the settings on first read and caches it in the field:
     * highlight notes get the marker colour and plain sidenotes get the sidenote colour, while
     * other types, including NOTE_TYPE_SIDENOTE_V2, stay null.
     */
    @Deprecated
    public String getColor() {
        if (color == null) {
            if (getNoteType().equals(NoteType.NOTE_TYPE_HIGHLIGHT)) {
                color = this.getAnnotationColor().oldMarkerColor().toHexString();
            } else if (this.getNoteType().equals(NoteType.NOTE_TYPE_SIDENOTE)) {
                color = this.getAnnotationColor().oldSidenoteColor().toHexString();
            }
        }
        return color;
    }

    @Deprecated
    public void setColor(String color) {
        this.color = color;
    }

    public Integer getColorIndex() {
        return colorIndex;
    }

    public void setColorIndex(Integer colorIndex) {
        this.colorIndex = colorIndex;
    }

    /**
     * A missing index becomes 0, which is not a palette code, so the lookup falls back to
     * ANNOTATION_COLOR_1 and the result is never null.
     */
    public AnnotationColor getAnnotationColor() {
        Integer colorIndex = getColorIndex();
        if (colorIndex == null) {
            colorIndex = 0; // set this to the default color
        }
        return ILPNote.AnnotationColor.get(colorIndex.intValue());
    }

    /**
     * A null argument is ignored, and the current index stays as it was.
     */
    public void setAnnotationColor(AnnotationColor annotationColor) {
        if (annotationColor != null) {
            this.setColorIndex(annotationColor.getCode());
        }
    }

    /** Returns the alpha component of the RGB representation stored in this object. */
    public Float getAlpha() {
        return alpha;
    }

    public void setAlpha(Float alpha) {
        this.alpha = alpha;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * A stored literal "null" string is treated as no title, and reading it also clears the field.
     */
    public String getTitle() {
        if ("null".equals(title)) {
            title = null;
        }
        return title;
    }

    public void setTitle(String title) {
        if ("null".equals(title)) {
            title = null;
        }
        this.title = title;
    }

    /**
     * Reads the field directly rather than through getTitle; a null title gives an empty string
     * instead of null.
     */
    public String getTitlePlainText() {
        return this.title != null ? HTMLUtils.stringByConvertingHTMLToPlainText(this.title) : "";
    }

    /**
     * Falls back in order to a non-empty title, then the text truncated by StringHelper to length
     * 20 for plain-text sidenotes, then the note's date formatted by ConverterUtil, and finally
     * "-" when there is no date.
     */
    public String getAnyTitle() {
        if (StringUtils.isNotEmpty(title)) {
            return title;
        }
        if (getNoteType() == NoteType.NOTE_TYPE_SIDENOTE && getContentTypeEnum() == ContentType.CONTENT_TYPE_PLAIN_TEXT) {
            if (StringUtils.isNotEmpty(text)) {
                return StringHelper.truncate_toLength(text, 20);
            }
        }
        return date != null ? ConverterUtil.formatTimestampNicely(date.toDate()) : "-";
    }

    @Deprecated
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Decodes the stored code, so unknown or blank codes give NOTE_TYPE_UNDEFINED.
     */
    public NoteType getNoteType() {
        return NoteType.get(type);
    }

    /**
     * Stores the enum's code and not its short name, so NOTE_TYPE_SIDENOTE_V2 is stored as "N2";
     * noteType must not be null.
     */
    public void setNoteType(NoteType noteType) {
        this.type = noteType.getCode();
    }

    public Integer getContentType() {
        return contentType;
    }

    public void setContentType(Integer contentType) {
        this.contentType = contentType;
    }

    /**
     * A null column gives CONTENT_TYPE_NONE, but a stored code outside 0 to 8 gives null from
     * ContentType.get.
     */
    public ContentType getContentTypeEnum() {
        if (contentType != null) {
            return ContentType.get(contentType.intValue());
        }
        return ContentType.CONTENT_TYPE_NONE;
    }

    public void setContentTypeEnum(ContentType contentType) {
        this.contentType = contentType.getCode();
    }

    public String getPresentationStyle() {
        return presentationStyle;
    }

    /**
     * Always returns a non-null object: an empty style yields an empty JSONObject, and an
     * unparsable style yields one too after a warning is logged.
     */
    public JSONObject getPresentationStyleJsonObject() {
        JSONObject json = new JSONObject();
        if (this.presentationStyle == null || StringHelper.isEmpty(this.presentationStyle)) {
            return json;
        }

        try {
            json = new JSONObject(this.presentationStyle);
        } catch (JSONException e) {
            logger.warn(String.format(Locale.ENGLISH,
                    "Could not create JSONObject from given string: %s. Empty JSONObject returned", this.presentationStyle),
                    e);
        }
        return json;
    }

    public void setPresentationStyle(String presentationStyle) {
        this.presentationStyle = presentationStyle;
    }

    /**
     * Wraps the parsed style in a NoteWindowState; setAnnotationPresentationStyle writes it back
     * as JSON, so the two round-trip through the presentationStyle column.
     */
    public NoteWindowState getAnnotationPresentationStyle() {
        return new NoteWindowState(getPresentationStyleJsonObject());
    }

    public void setAnnotationPresentationStyle(NoteWindowState annotationPresentationStyle) {
        this.setPresentationStyle(annotationPresentationStyle.toJson());
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Boolean getNoteDeleted() {
        return noteDeleted;
    }

    /**
     * Treats a null flag as not deleted.
     */
    public boolean isDeleted() {
        if (noteDeleted != null && noteDeleted) {
            return true;
        }
        return false;
    }

    public void setNoteDeleted(Boolean noteDeleted) {
        this.noteDeleted = noteDeleted;
    }

    public ILPTopic getTopic() {
        return topic;
    }

    public void setTopic(ILPTopic topic) {
        this.topic = topic;
    }

    public ILPExercise getExercise() {
        return exercise;
    }

    public void setExercise(ILPExercise exercise) {
        this.exercise = exercise;
    }

    /**
     * A topic takes precedence over an exercise, and the result is null when neither is set.
     */
    public ILPIssueDef getIssue() {
        if (topic != null) {
            return topic.getIssue();
        } else {
            if (exercise != null) {
                return exercise.getIssue();
            }
        }
        return null;
    }

    /**
     * When no collection was loaded, asks the note DAO to attach an empty foreign collection to
     * the field named "links" and then refreshes it from the database; that string must match the
     * field name. If the attachment fails, the error is logged and null is returned.
     */
    public ForeignCollection<ILPLink> getLinks() {
        if (links == null) {
            try {
                PersistenceManager.getInstance().getNoteDao().assignEmptyForeignCollection(this, "links");
                links.refreshCollection();
            } catch (SQLException e) {
                logger.error("Could not create empty foreign collection for note.links", e);
            }
        }
        return links;
    }

    /**
     * Goes through getFirstLink, which reads the field directly, so a note whose links were never
     * loaded reports no links instead of triggering lazy creation.
     */
    public boolean hasLinks() {
        if (getFirstLink() != null) {
            return true;
        }
        return false;
    }

    public void setLinks(ForeignCollection<ILPLink> links) {
        this.links = links;
    }

    /**
     * Goes through getLinks so that the collection exists before the link is added.
     */
    public void addLinksObject(ILPLink link) {
        getLinks().add(link);
    }

    public void removeLinksObject(ILPLink link) {
        getLinks().remove(link);
    }

    /**
     * Copies the links into a separate list first, so removing them does not change the collection
     * while it is being iterated.
     */
    public void removeAllLinksObjects() {
        List<ILPLink> links = new ArrayList<ILPLink>();
        for (ILPLink l : getLinks()) {
            links.add(l);
        }

        for (ILPLink l : links) {
            getLinks().remove(l);
        }
    }

    /**
     * Returns the first element of the loaded collection, or null. The closeable iterator is
     * closed in the finally block, so the underlying database cursor is released even after an
     * early return, and any exception while iterating is reported as null.
     */
    public ILPLink getFirstLink() {
        CloseableIterator<ILPLink> iterator = null;
        try {
            if (links == null) {
                return null;
            }
            iterator = links.closeableIterator();
            if (iterator.hasNext()) {
                return iterator.next();
            }
            return null;
        } catch (Exception e) {
            // treated as having no link
        } finally {
            if (iterator != null) {
                try {
                    iterator.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
        return null;
    }

    /**
     * Linear search for a link whose type, URL, name and file reference all match, with the
     * strings compared by StringHelper.isEquals. Like getFirstLink, it does not create the
     * collection, closes the iterator in finally and turns exceptions into null.
     */
    public ILPLink getLinkMatching(ILPLink.LinkType linkType, String url, String name, String fileReference) {
        CloseableIterator<ILPLink> iterator = null;
        try {
            if (links == null) {
                return null;
            }
            iterator = links.closeableIterator();
            while (iterator.hasNext()) {
                ILPLink l = iterator.next();
                if (l.getLinkType().equals(linkType) && StringHelper.isEquals(l.getUrl(), url) && StringHelper.isEquals(l.getName(), name)
                        && StringHelper.isEquals(l.getFileReference(), fileReference)) {
                    return l;
                }
            }
            return null;
        } catch (Exception e) {
            // treated as no matching link
        } finally {
            if (iterator != null) {
                try {
                    iterator.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // pk is inherited from the superclass.
        return "ILPNote [title= " + title + ", type=" + type + ", contentType=" + contentType + ", pk=" + pk + "]";
    }

    /**
     * Returns the topic's access path, otherwise the exercise id, otherwise an empty string; null
     * values are replaced by "" so callers never receive null.
     */
    public String getReferencingModelId() {
        if (this.getTopic() != null) {
            return this.getTopic().getAccessPath() != null ? this.getTopic().getAccessPath() : "";
        } else if (this.getExercise() != null) {
            return this.getExercise().getExerciseId() != null ? this.getExercise().getExerciseId() : "";
        }
        return "";
    }

    /**
     * Follows the same topic-then-exercise precedence for the title, and also replaces null with
     * "".
     */
    public String getReferencingModelTitle() {
        if (this.getTopic() != null) {
            return this.getTopic().getTitle() != null ? this.getTopic().getTitle() : "";
        } else if (this.getExercise() != null) {
            return this.getExercise().getTitle() != null ? this.getExercise().getTitle() : "";
        }
        return "";
    }

    /**
     * Follows the same precedence as getReferencingModelId and returns 0 when the note has neither
     * a topic nor an exercise.
     */
    public Integer getLevel() {
        if (this.getTopic() != null) {
            return this.getTopic().getLevel();
        } else if (this.getExercise() != null) {
            return this.getExercise().getLevel();
        }
        return 0;
    }

    /**
     * Uses the same lazy attachment as getLinks for the inherited sharings collection, but a
     * failure also shows an internal-error notice through the view helper.
     */
    @Override
    public ForeignCollection<ILPSharing> getSharings() {
        if (this.sharings == null) {
            try {
                PersistenceManager.getInstance().getNoteDao().assignEmptyForeignCollection(this, "sharings");
                sharings.refreshCollection();
            } catch (SQLException e) {
                logger.error("Could not create empty foreign collection for sharings", e);
                AppConfig.getInstance().getViewHelper().displayNoticeCode("message.internalError", new Object[] {});
            }
        }
        return sharings;
    }

    /**
     * Copies this note's fields into di, saves di, and then merges the links into it; the topic
     * and exercise references are not copied.
     */
    public void copyInto(ILPNote di) throws SQLException {
        di.setAccessPath(this.getAccessPath());
        di.setAlpha(this.getAlpha());
        // Later setters overwrite earlier ones. setColorIndex replaces the index set here with the
        // raw value, so a source with no index first gives di code 1 through getAnnotationColor
        // and then null again; setPresentationStyle likewise replaces the JSON produced from the
        // NoteWindowState.
        di.setAnnotationColor(this.getAnnotationColor());
        di.setAnnotationPresentationStyle(this.getAnnotationPresentationStyle());
        di.setChecked(this.getChecked());
        di.setColorIndex(this.getColorIndex());
        di.setContentType(this.getContentType());
        di.setDate(this.getDate());
        di.setKey(this.getKey());
        di.setLastUpdate(this.getLastUpdate());
        di.setNodeIndex(this.getNodeIndex());
        di.setNoteDeleted(this.getNoteDeleted());
        // Goes through getNoteType, so an unrecognised stored type is written to di as the empty
        // code of NOTE_TYPE_UNDEFINED.
        di.setNoteType(this.getNoteType());
        di.setPresentationStyle(this.getPresentationStyle());
        di.setText(this.getText());
        di.setTitle(this.getTitle());
        di.setSharingTypeEnum(this.getSharingTypeEnum());

        // di is saved before its links are written, so the new links created below refer to a note
        // row that already exists.
        if (di.isInDatabase()) {
            PersistenceManager.getInstance().getNoteDao().update(di);
        } else {
            PersistenceManager.getInstance().getNoteDao().create(di);
        }

        // Each source link updates the link in di that has the same type, URL, name and file
        // reference, or a new link attached to di when none matches; links already in di without a
        // counterpart are left in place.
        for (ILPLink updatingLink : this.getLinks()) {
            ILPLink linkInWorkspace = di.getLinkMatching(updatingLink.getLinkType(), updatingLink.getUrl(), updatingLink.getName(),
                    updatingLink.getFileReference());
            if (linkInWorkspace == null) {
                linkInWorkspace = new ILPLink();
                linkInWorkspace.setNote(di);
            }
            updatingLink.copyInto(linkInWorkspace);
            if (linkInWorkspace.isInDatabase()) {
                PersistenceManager.getInstance().getLinkDao().update(linkInWorkspace);
            } else {
                PersistenceManager.getInstance().getLinkDao().create(linkInWorkspace);
            }
        }
    }
}
