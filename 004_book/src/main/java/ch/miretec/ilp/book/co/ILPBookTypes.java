/*
 * Groups shared book constants and path helpers: an integer-coded ContentState enum, configuration
 * and view property keys, placeholder tags and topic markers, local asset URLs, and converters
 * between absolute file paths and scheme-prefixed URL strings. The userData and sharedData pairs
 * encode a path under the registry cloud service's cache or data directory into a prefixed form
 * and resolve it back. The profileBanner, userContent and assetExchange helpers only decode,
 * against AppDirectories locations. Every decoder returns its input unchanged when it is null or
 * lacks the prefix, and the cloud-based helpers need ILPBookRegistry's cloud service to be set
 * first.
 */
package ch.miretec.ilp.book.co;

import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.he.FileHelper;
import ch.miretec.ilp.base.he.StringHelper;

import java.io.File;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class ILPBookTypes {

    public static enum ContentState {

        /**
         * Integer codes 0 to 3 are the values stored and looked up through get.
         * CONTENT_STATE_UNDEFINED doubles as the fallback for unknown codes.
         */
        CONTENT_STATE_UNDEFINED(0), CONTENT_STATE_NOT_LOADED(1), CONTENT_STATE_PARTIALLY_LOADED(
                2), CONTENT_STATE_FULLY_LOADED(3);

        private int type;
        private static final Map<Integer, ContentState> lookupType;

        // Populate the lookup table on loading time
        static {
            // Enum static initializers run after all constants are constructed, so allOf sees all
            // four states when the table is filled.
            lookupType = new HashMap<Integer, ContentState>();

            for (ContentState type : EnumSet.allOf(ContentState.class)) {
                lookupType.put(type.getType(), type);
            }
        }

        private ContentState(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * Example: get(2) returns CONTENT_STATE_PARTIALLY_LOADED; get(7) has no entry and yields
         * CONTENT_STATE_UNDEFINED instead of null.
         */
        public static ContentState get(int typeText) {
            ContentState type = lookupType.get(typeText);
            if (type == null) {
                type = ContentState.CONTENT_STATE_UNDEFINED;
            }
            return type;
        }

        @Override
        public String toString() {
            // Produces text such as "ContentState CONTENT_STATE_FULLY_LOADED"; callers needing the
            // bare constant name should use name().
            return "ContentState " + name();
        }
    }

    /**
     * Keys for configuration lookups. Several are public static but not final, so any code can
     * reassign them at runtime.
     */
    public static String kApplicationConfigTextResourcesContainTitle = "ILPBook.textResourcesContainTitle";
    public static String kApplicationConfigCloudProfile = "ILPBook.cloudProfile";
    public static String kApplicationConfigDatabaseFile = "ILPBook.database.file";
    static String kApplicationConfigDatabaseFilesPrefix = "ILPBook.database.files.prefix";
    public static String kApplicationConfigDatabaseURL = "ILPBook.database.url";
    static String kApplicationConfigDatabaseVersion = "ILPBook.database.version";
    public static String kApplicationConfigDatabasePreloadedIssues = "ILPBook.database.preloaded.courses";

    static final String kBookPropertyExercisePageNavigationPrevious = "ILPView.exercise.pageNavigation.previous";
    static final String kBookPropertyExercisePageNavigationNext = "ILPView.exercise.pageNavigation.next";
    public static final String kBookPropertyDeactivateSwipeNavigation = "ILPView.swipe.deactivate";

    public static final String kApplicationConfigAnnotationColor1Hex = "ILPBook.annotation.color.1.hex";
    public static final String kApplicationConfigAnnotationColor2Hex = "ILPBook.annotation.color.2.hex";
    public static final String kApplicationConfigAnnotationColor3Hex = "ILPBook.annotation.color.3.hex";
    public static final String kApplicationConfigAnnotationColor4Hex = "ILPBook.annotation.color.4.hex";

    /**
     * Placeholder and marker strings matched literally as text, including the ${...} and {...}
     * wrappers.
     */
    public static String ISSUE_ID_TAG = "${issueId}";
    public static String ISSUE_REFERENCE_TAG = "${issueReference}";
    public static String COURSE_ID_TAG = "${courseId}";
    public static String COURSE_REFERENCE_TAG = "${courseReference}";
    public static String TOPIC_MARKER_PART = "{PART}";
    public static String TOPIC_MARKER_PREFACE = "{PREFACE}";
    static String TOPIC_MARKER_NO_ACCESSPATH = "{NO_ACCESSPATH}";

    public static String TOPIC_MARKER_LEVEL_4 = "{LEVEL_4}";
    
    static String TOPIC_PREFACE_TAG = "Einleitung";

    public static final String kApplicationConfigNoteHtmlColorNames = "ILPBook.note.html.colorNames";
    public static final String kApplicationConfigMarkerHtmlColorNames = "ILPBook.marker.html.colorNames";

    public static final String EXERCISE_ADDITIONS_CSS_URL = "http://localhost/xassets/ILPExerciseAdditions.css";
    public static final String EXERCISE_ADDITIONS_JS_URL = "http://localhost/xassets/ILPExerciseAdditions.js";
    public static final String BOOK_ADDITIONS_CSS_URL = "http://localhost/assets/ILPBookAdditions.css";
    public static final String BOOK_ADDITIONS_JS_URL = "http://localhost/assets/ILPBookAdditions.js";

    /**
     * Fails with a NullPointerException if the registry's cloud service has not been set yet.
     */
    private static File getSharedDataDirectory() {
        return ILPBookRegistry.instance().getCloudService().getDataDirectory();
    }

    public static File getUserDataDirectory() {
        return ILPBookRegistry.instance().getCloudService().getCacheDirectory();
    }

    /**
     * The test is a plain string prefix check on the converted paths. The url must be non-null,
     * since no null guard precedes convertToLocalFile.
     */
    private static boolean isUserDataContentURLString(String url) {
        File toplevelDirectory = getUserDataDirectory();

        File localDirectory = FileHelper.convertToLocalFile(toplevelDirectory.toString());
        File localFile = FileHelper.convertToLocalFile(url);

        return localFile.toString().startsWith(localDirectory.toString());
    }

    public static String encodeUserDataURLString(String url) {

        String result = url;

        if (isUserDataContentURLString(url)) {
            File toplevelDirectory = getUserDataDirectory();

            File localDirectory = FileHelper.convertToLocalFile(toplevelDirectory.toString());
            File localFile = FileHelper.convertToLocalFile(url);

            // The suffix is the local path text following the directory string; convertToLocalFile
            // is applied to both so they are compared in the same form.
            String suffix = localFile.toString();
            suffix = StringHelper.extractString_after(suffix, localDirectory.toString());

            result = "userData://" + suffix;
        }

        return result;
    }

    /**
     * Resolves against the cache directory current at decode time, so a value encoded earlier
     * follows a relocated cache directory.
     */
    public static String decodeUserDataURLString(String url) {

        String result = url;

        if (url != null) {
            if (url.startsWith("userData://")) {
                String suffix = StringHelper.extractString_after(url, "userData://");

                File toplevelDirectory = getUserDataDirectory();
                result = new File(toplevelDirectory, suffix).toString();
            }
        }

        return result;
    }

    /**
     * Same prefix test as the user-data variant, but against the cloud service's data directory
     * instead of its cache directory.
     */
    private static boolean isSharedDataContentURLString(String url) {
        File toplevelDirectory = getSharedDataDirectory();

        File localDirectory = FileHelper.convertToLocalFile(toplevelDirectory.toString());
        File localFile = FileHelper.convertToLocalFile(url);

        return localFile.toString().startsWith(localDirectory.toString());
    }

    public static String encodeSharedDataURLString(String url) {

        String result = url;

        if (isSharedDataContentURLString(url)) {
            File toplevelDirectory = getSharedDataDirectory();

            File localDirectory = FileHelper.convertToLocalFile(toplevelDirectory.toString());
            File localFile = FileHelper.convertToLocalFile(url);

            String suffix = localFile.toString();
            suffix = StringHelper.extractString_after(suffix, localDirectory.toString());

            result = "sharedData://" + suffix;
        }

        return result;
    }

    public static String decodeSharedDataURLString(String url) {

        String result = url;

        if (url != null) {
            if (url.startsWith("sharedData://")) {
                String suffix = StringHelper.extractString_after(url, "sharedData://");

                File toplevelDirectory = getSharedDataDirectory();
                result = new File(toplevelDirectory, suffix).toString();
            }
        }

        return result;
    }

    public static String decodeProfileBannerURLString(String url) {

        String result = url;

        if (url != null) {
            if (url.startsWith("profileBanner://")) {
                String suffix = StringHelper.extractString_after(url, "profileBanner://");

                File toplevelDirectory = AppDirectories.getProfileBannerDirectory();
                result = new File(toplevelDirectory, suffix).toString();
            }
        }

        return result;
    }

    public static String decodeUserContentURLString(String url) {

        String result = url;

        if (url != null) {
            if (url.startsWith("userContent://")) {
                String suffix = StringHelper.extractString_after(url, "userContent://");

                File toplevelDirectory = AppDirectories.getUserContentDirectory();
                result = new File(toplevelDirectory, suffix).toString();
            }
        }

        return result;
    }

    public static String decodeUserContentFolderURLString(String url) {

        String result = url;

        if (url != null) {
            if (url.startsWith("userContent/")) {
                String suffix = StringHelper.extractString_after(url, "userContent/");

                File toplevelDirectory = AppDirectories.getUserContentDirectory();
                result = new File(toplevelDirectory, suffix).toString();
            }
        }

        return result;
    }

    public static String decodeAssetExchangeURLString(String url) {

        String result = url;

        if (url != null) {
            if (url.startsWith("assetExchange/")) {
                // Uses StringHelper.extractStringFrom_after rather than the extractString_after
                // used by the other decoders.
                String suffix = StringHelper.extractStringFrom_after(url, "assetExchange/");

                File toplevelDirectory = AppDirectories.getAssetExchangeDirectory();
                result = new File(toplevelDirectory, suffix).toString();
            }
        }

        return result;
    }
}
