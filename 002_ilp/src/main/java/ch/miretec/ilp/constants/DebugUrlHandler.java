package ch.miretec.ilp.constants;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.co.ILPBookHelper;
import ch.miretec.ilp.book.co.ILPMigrationFileGenerator;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.vc.exercises.HtmlPdfExporter;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class DebugUrlHandler {

    private static ILogger LOG = ILPLogManager.getLogger(DebugUrlHandler.class);

    /**
     * Scheme prefix that marks a debug URL; the server-based prefix from getDebugPath is also
     * accepted.
     */
    public static final String DEBUG_PREFIX = "debug://";

    public void handleDebugUrl(String urlString, WebView webView){
        // Computed before decoding, and used both for the prefix check and for stripping the
        // prefix.
        String debugPathTemp = getDebugPath();
        try {
            // Decoding happens before the prefix check. An escaped prefix such as "debug%3A%2F%2F"
            // therefore still matches.
            urlString = URLDecoder.decode(urlString, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If decoding fails, the undecoded string is used for everything that follows.
            LOG.error("Could not decode url string \"" + urlString + "\", reason: " + e);
        }
        // URLs with neither prefix are ignored without any log entry.
        if (urlString == null || !(urlString.startsWith(DEBUG_PREFIX) ||
                urlString.startsWith(debugPathTemp))) {
            return;
        }
        urlString = urlString.replace(DEBUG_PREFIX, "");
        urlString = urlString.replace(debugPathTemp, "");

        // The command key is read between "/" delimiters, and rest is whatever follows it. Each
        // parameter below is looked up in rest by its "name/" marker and read up to the next "/".
        String firstKey = StringHelper.extractStringFrom_after_until(urlString, "/", "/");
        String rest = StringHelper.extractString_after(urlString, firstKey);

        if (firstKey.equals("migrate")){
            try{
                String sourceCourseId = StringHelper.extractStringFrom_after_until(rest, "sourceCourseId/", "/");
                String sourceCourseReference = StringHelper.decodeFromPercentEscapeString(
                        StringHelper.extractStringFrom_after_until(rest, "sourceCourseReference/", "/"));
                ILPCourseDef sourceCourse = BookRepository.getInstance().getCourseByIdAndReference(sourceCourseId, sourceCourseReference);

                // Everything after "destinationDir=" is taken, so this must be the last parameter
                // and may itself contain slashes.
                String destinationDir = StringHelper.extractStringFrom_after(rest, "destinationDir=");
                File destinationDirFile = new File(destinationDir);

                // Passes false as the default when createTemplate is absent or not a boolean.
                Boolean createTemplate = ConverterUtil.convertToBoolean_defaultValue(
                        StringHelper.extractStringFrom_after_until(rest, "createTemplate/", "/"), false);

                ILPMigrationFileGenerator migrationFileGenerator = new ILPMigrationFileGenerator();
                // A template needs only the source course. A full migration also reads the target
                // course and the differentOrderIsRelevant flag.
                if (createTemplate){
                    migrationFileGenerator.generateTemplateMappingFile(sourceCourse, destinationDirFile);
                }else{
                    String targetCourseId = StringHelper.extractStringFrom_after_until(rest, "targetCourseId/", "/");
                    String targetCourseReference = StringHelper.decodeFromPercentEscapeString(
                            StringHelper.extractStringFrom_after_until(rest, "targetCourseReference/", "/"));
                    ILPCourseDef destinationCourse = BookRepository.getInstance().getCourseByIdAndReference(targetCourseId, targetCourseReference);

                    String differentOrderIsRelevantString = StringHelper.decodeFromPercentEscapeString(
                            StringHelper.extractStringFrom_after_until(rest, "differentOrderIsRelevant/", "/"));

                    // differentOrderIsRelevant is handed over as the raw decoded string and is not
                    // converted here.
                    migrationFileGenerator.generateMigrationFileForCourses(sourceCourse, destinationCourse, destinationDirFile, differentOrderIsRelevantString);
                }
                // Shown for both branches once the generator has finished; on an exception the web
                // view is left unchanged.
                webView.loadHtml(migrationFileGenerator.getHtmlResponse());
            } catch(Exception e){
                LOG.error("Could not generate migration mapping file with url: " + urlString, e);
            }


        }else if(firstKey.equals("exportExercisesAsPdf") || firstKey.equals("exportTopicsAsPdf")
                || firstKey.equals("exportAllAsPdf")){
            try{
                // Unlike the migrate branch, courseReference gets no extra
                // decodeFromPercentEscapeString call.
                String courseId = StringHelper.extractStringFrom_after_until(rest, "courseId/", "/");
                String courseReference = StringHelper.extractStringFrom_after_until(rest, "courseReference/", "/");
                String issueId = StringHelper.extractStringFrom_after_until(rest, "issueId/", "/");
                String cutExcercisesGroup = StringHelper.extractStringFrom_after_until(rest, "exerciseGroup/", "/");
                // The dirStructure, inclSolutions and deleteHTML flags stay strings and are passed
                // to the exporter as they are.
                String dirstructBoolean = StringHelper.extractStringFrom_after_until(rest, "dirStructure/", "/");
                String addSolutionsBoolean = StringHelper.extractStringFrom_after_until(rest, "inclSolutions/", "/");
                String deleteHtmlFilesBoolean = StringHelper.extractStringFrom_after_until(rest, "deleteHTML/", "/");
                String languageCode = StringHelper.extractStringFrom_after_until(rest, "languageCode/", "/");
                String zoomFactorString = StringHelper.extractStringFrom_after_until(rest, "zoomFactor/", "/");
                // A missing or non-decimal zoomFactor becomes null rather than a number.
                Float zoomFactor = parseFloatOrDefault(zoomFactorString, (Float)null);
                String destinationPdfDir = StringHelper.extractStringFrom_after(rest, "destinationPdfDir=");
                destinationPdfDir = StringHelper.trimAll(destinationPdfDir);

                LOG.info("Executing debug command '" + firstKey + "' for courseId: '" + courseId
                        + "', courseReference: '" + courseReference + "', exerciseGroup: '" + cutExcercisesGroup
                        + "', destinationDir: '" + destinationPdfDir + "'");

                File destinationDirFile = new File(destinationPdfDir);

                List<ILPCourseDef> courses = new ArrayList<>();
                // A comma-separated id list is fetched one id at a time with the same reference
                // and language. For example "12,15" merges fetchCourses("12", …) and
                // fetchCourses("15", …).
                if (courseId.contains(",")){
                    for (String onlyCourseId: courseId.split(",")) {
                        courses.addAll(fetchCourses(onlyCourseId, courseReference, languageCode));
                    }
                }else{
                    courses = fetchCourses(courseId, courseReference, languageCode);
                }
                // fetchCourses returns null for a blank id, so both null and an empty result show
                // the missing-course notice and end the command.
                if (courses == null || courses.isEmpty()) {
                    LOG.error("No courses found.");
                    AppConfig.getInstance().getViewHelper().displayNoticeCode("sharing.text.messageBox.create.group.failed.missingCourse");
                    return;
                }
                StringBuilder sb = new StringBuilder();
                for (ILPCourseDef course : courses) {
                    try{
                        // The non-short-circuit & evaluates both checks; a course needs profile
                        // permission and a granted license.
                        boolean licensePermission = true &
                                ILPProfileManager.instance().getCurrentProfile().getLicensePermissionManager().hasPermission(course)
                                & ILPBookHelper.hasCourseBeenLicensed(course);

                        // A course without access shows a notice and is skipped, and the remaining
                        // courses are still exported.
                        if (licensePermission == false){
                            LOG.error("User has no access to export pdf of course: " + course
                                    + ". Add permission to user properties and grant license");
                            AppConfig.getInstance().getViewHelper().displayNoticeCode("message.access.denied");
                            continue;
                        }
                        HtmlPdfExporter exporter = new HtmlPdfExporter(firstKey);
                        exporter.exportCourseToPdf(course, cutExcercisesGroup, issueId, dirstructBoolean,
                                addSolutionsBoolean, destinationDirFile, deleteHtmlFilesBoolean, zoomFactor);
                        // Logs the output of the courses exported so far, before the current
                        // course's output is appended.
                        LOG.info(sb.toString());
                        sb.append(exporter.getOutput());
                        // The web view is reloaded after every course with all output gathered so
                        // far.
                        webView.loadHtml(sb.toString());
                    }catch (Exception e){
                        // A failure for one course is logged and the loop goes on with the next.
                        LOG.error("Could not export content as pdf for course: " + course + "; url:" + urlString + ". Continuing with next.", e);
                    }
                }
            } catch(Exception e){
                LOG.error("Could not export content as pdf with url: " + urlString, e);
            }
        }
    }

    /**
     * Returns defaultValue for blank input, for input that fails isDecimalString (with a warning),
     * and for input that Float.parseFloat rejects. For example "1.5" gives 1.5f and "abc" gives
     * defaultValue.
     */
    public Float parseFloatOrDefault(String stringValue, Float defaultValue){
        if (StringHelper.isBlank(stringValue)){
            return defaultValue;
        }
        if ( ! StringHelper.isDecimalString(stringValue)){
            LOG.warn("Float String is not decimal: " + stringValue+ ", enter decimal value!");
            return defaultValue;
        }
        Float result;
        try{
            result = Float.parseFloat(stringValue);
        }catch (Exception e){
            LOG.error("Could not parse string as float: " + stringValue + ". Returning default value: " + defaultValue);
            result = defaultValue;
        }
        return result;
    }

    /**
     * Resolves courses in this order: a blank id returns null; a non-blank reference returns a
     * single-entry list from getCourseByIdAndReference; a blank language returns every course with
     * that id; otherwise only courses whose language matches ignoring case, so "DE" matches "de".
     * On an exception, the courses collected so far are returned.
     */
    private List<ILPCourseDef> fetchCourses(String courseId, String courseReference, String languageCode){
        if (StringHelper.isBlank(courseId)){
            LOG.error("Could not fetch courses. CourseId must not be blank. Add in entered url!");
            return null;
        }
        List<ILPCourseDef> courses = new ArrayList<>();
        try{
            if (StringHelper.isNotBlank(courseReference)){
                courses.add(BookRepository.getInstance().getCourseByIdAndReference(courseId, courseReference));
                return courses;
            }
            List<ILPCourseDef> allCourses = BookRepository.getInstance().getCoursesById(courseId);
            if (StringHelper.isBlank(languageCode)){
                // Returns the repository's list itself rather than a copy made here.
                return allCourses;
            }
            for (ILPCourseDef course : allCourses) {
                if (course.getLanguageCode().equalsIgnoreCase(languageCode)){
                    courses.add(course);
                }
            }
            return courses;
        }catch (Exception e){
            LOG.error("Could not fetch courses for courseId: " + courseId + ", course reference: " + courseReference
                + "language code: " + languageCode, e);
            return courses;
        }
    }

    /**
     * Prefix for debug URLs served through the local server, e.g. the server URL plus "debug".
     */
    public static String getDebugPath(){
        return AppDirectories.getServerUrl() + "debug";
    }
}
