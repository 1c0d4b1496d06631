/*
 * Builds XML for a group sharing transaction and writes each kind of shared item to its own file
 * in the group's transaction folder. Topics, notes and answers are grouped by course and then by
 * issue and nested as courses, course, issues and issue elements, with a per-type exporter
 * rendering the items of each issue. Scenarios and permissions are collected into flat lists
 * instead. Every XML export ends in writeSharedFile, which wraps the root in a transaction element
 * carrying the group ID and writes it gzipped and encrypted for the group. Linked media files are
 * copied encrypted into the group transaction folder, and rewriteLinks, rewriteMediaReference and
 * toSharedUrl point references in XML at shared URLs built from each file's name.
 */
package ch.miretec.ilp.book.sharing;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.gdata.XmlQuery;
import ch.miretec.ilp.base.gdata.XmlAttribute;
import ch.miretec.ilp.base.gdata.XmlDocument;
import ch.miretec.ilp.base.gdata.XmlElement;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.DESEncrypter;
import ch.miretec.ilp.base.he.FileHelper;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.cloud.InvitationSharingManager;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.co.ILPBookTypes;
import ch.miretec.ilp.book.mo.ILPAnswer;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPGroup;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPLink;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.mo.ILPPermissionDefinition;
import ch.miretec.ilp.book.mo.ILPPermissionProduct;
import ch.miretec.ilp.book.mo.ILPScenarioSpecification;
import ch.miretec.ilp.book.mo.ILPSharingTransaction;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.syn.export.AnswerExporter;
import ch.miretec.ilp.book.syn.export.ExportException;
import ch.miretec.ilp.book.syn.export.NoteExporter;
import ch.miretec.ilp.book.syn.export.PermissionProductExport;
import ch.miretec.ilp.book.syn.export.ScenarioXmlExporter;
import ch.miretec.ilp.book.syn.export.UserTopicExporter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Writes the shared items of a group transaction into encrypted XML files.
 */
public class SharedDataExporter {

    /**
     * Shared by all static methods; every export failure is logged here before false is returned.
     */
    private static ILogger logger = ILPLogManager.getLogger(SharedDataExporter.class);

    /**
     * Writes userTopics.xml for the given topics. Any exception from grouping, rendering or
     * writing is logged and turned into a false result. Course and issue order in the file follows
     * HashMap iteration, so it is not fixed between runs.
     */
    static boolean exportTopics(List<ILPTopic> topics, ILPGroup group, ILPSharingTransaction transaction) {
        UserTopicExporter topicExporter = new UserTopicExporter();
        try {
            // The folder comes from the group and transaction IDs, so every export for the same
            // transaction writes into the same folder.
            String transactionPath = InvitationSharingManager.getInstance().getGroupTransactionPath(group.getGroupID(), transaction.getTransactionID());
            File destinationFile = new File(transactionPath, "userTopics.xml");
            // The parent folder is created before any XML is built, so an empty topic list still
            // leads to a file holding an empty courses element.
            FileHelper.assureDirectoryExistsForFilePath(destinationFile);

            // Two-level grouping keyed by course, then issue. For t1 and t2 in issue A and t3 in
            // issue B, all of course C, the map ends as {C: {A: [t1, t2], B: [t3]}}. Keys rely on
            // the equals and hashCode of the course and issue types.
            Map<ILPCourseDef, Map<ILPIssueDef, List<ILPTopic>>> topicMap = new HashMap<>();
            for (ILPTopic topic : topics) {
                Map<ILPIssueDef, List<ILPTopic>> issues = topicMap.get(topic.getIssue().getCourse());
                List<ILPTopic> listTopics;
                // First topic of a course: a new inner map gets a one-element list wrapped in an
                // ArrayList, since the fixed-size Arrays.asList list would reject the later add.
                if (issues == null) {
                    listTopics = new ArrayList(Arrays.asList(topic));
                    issues = new HashMap<>();
                    issues.put(topic.getIssue(), listTopics);
                } else {
                    listTopics = issues.get(topic.getIssue());
                    if (listTopics != null) {
                        listTopics.add(topic);
                    } else {
                        listTopics = new ArrayList(Arrays.asList(topic));
                    }
                    issues.put(topic.getIssue(), listTopics);
                }
                // Needed only for a new course; for a known course it puts the same inner map
                // again.
                topicMap.put(topic.getIssue().getCourse(), issues);
            }
            XmlElement notesRoot = null;
            XmlElement coursesElement = XmlQuery.newElement("courses");

            for (ILPCourseDef course : topicMap.keySet()) {
                XmlElement issuesElement = XmlQuery.newElement("issues");
                for (ILPIssueDef issue : topicMap.get(course).keySet()) {
                    List<ILPTopic> listTopics = topicMap.get(course).get(issue);
                    // Skips an issue with no topics so that no empty issue element is written.
                    if (listTopics == null || listTopics.size() < 1) {
                        continue;
                    }

                    XmlElement issueElement = XmlQuery.newElement("issue");
                    issueElement.setAttribute(XmlQuery.newAttribute("issueId", issue.getIssueId()));
                    issueElement.setAttribute(XmlQuery.newAttribute("reference", issue.getReference()));
                    // Renders this issue's topics with the one UserTopicExporter created for the
                    // call, passing the group and transaction along.
                    XmlElement topicElements = topicExporter.topicsToElement(listTopics, group, transaction);
                    issueElement.addElement(topicElements);
                    issuesElement.addElement(issueElement);
                }
                XmlElement courseElement = XmlQuery.newElement("course");
                // addCourseAttributes fills the element in place and returns it, so the
                // reassignment keeps the same element.
                courseElement = SharedDataExporter.addCourseAttributes(courseElement, course);
                courseElement.addElement(issuesElement);

                coursesElement.addElement(courseElement);
            }
            // The label only changes the success log message.
            return writeSharedFile(destinationFile, group, transaction, coursesElement, "user topics");
        } catch (Exception e) {
            logger.error("Could not export shared topic, reason: ", e);
            return false;
        }
    }


    /**
     * Same flow as exportTopics, for notes written to notes.xml, with NoteExporter rendering each
     * issue's batch. An empty note list still produces a file with an empty courses element.
     */
    static boolean exportNotes(List<ILPNote> notes, ILPGroup group, ILPSharingTransaction transaction) {
        NoteExporter noteExporter = new NoteExporter();
        try {
            String transactionPath = InvitationSharingManager.getInstance().getGroupTransactionPath(group.getGroupID(), transaction.getTransactionID());
            File notesFile = new File(transactionPath, "notes.xml");
            FileHelper.assureDirectoryExistsForFilePath(notesFile);

            // Grouped by course, then issue; each list is mutable so later notes of the same issue
            // can be appended to it.
            Map<ILPCourseDef, Map<ILPIssueDef, List<ILPNote>>> noteMap = new HashMap<>();
            for (ILPNote note : notes) {
                Map<ILPIssueDef, List<ILPNote>> issues = noteMap.get(note.getIssue().getCourse());
                List<ILPNote> notesBatch;
                if (issues == null) {
                    notesBatch = new ArrayList(Arrays.asList(note));
                    issues = new HashMap<>();
                    issues.put(note.getIssue(), notesBatch);
                } else {
                    notesBatch = issues.get(note.getIssue());
                    if (notesBatch != null) {
                        notesBatch.add(note);
                    } else {
                        notesBatch = new ArrayList(Arrays.asList(note));
                    }
                    issues.put(note.getIssue(), notesBatch);
                }
                noteMap.put(note.getIssue().getCourse(), issues);
            }
            XmlElement notesRoot = null;
            XmlElement coursesElement = XmlQuery.newElement("courses");

            for (ILPCourseDef course : noteMap.keySet()) {
                XmlElement issuesElement = XmlQuery.newElement("issues");
                for (ILPIssueDef issue : noteMap.get(course).keySet()) {
                    List<ILPNote> notesBatch = noteMap.get(course).get(issue);
                    if (notesBatch == null || notesBatch.size() < 1) {
                        continue;
                    }

                    XmlElement issueElement = XmlQuery.newElement("issue");
                    issueElement.setAttribute(XmlQuery.newAttribute("issueId", issue.getIssueId()));
                    issueElement.setAttribute(XmlQuery.newAttribute("reference", issue.getReference()));
                    // One NoteExporter instance serves every issue batch of this call.
                    XmlElement noteElements = noteExporter.buildNotes(notesBatch, group, transaction);
                    issueElement.addElement(noteElements);
                    issuesElement.addElement(issueElement);
                }
                XmlElement courseElement = XmlQuery.newElement("course");
                courseElement = SharedDataExporter.addCourseAttributes(courseElement, course);
                courseElement.addElement(issuesElement);

                coursesElement.addElement(courseElement);
            }

            return writeSharedFile(notesFile, group, transaction, coursesElement, "notes");
        } catch (Exception e) {
            logger.error("Could not export shared notes, reason: ", e);
            return false;
        }
    }

    /**
     * Same flow as exportNotes, written to answers.xml. An answer reaches its issue through its
     * question and exercise, so a null link on that chain throws and the whole export returns
     * false.
     */
    static boolean exportAnswers(List<ILPAnswer> answers, ILPGroup group, ILPSharingTransaction transaction) {
        AnswerExporter answerExporter = new AnswerExporter();
        try {
            String transactionPath = InvitationSharingManager.getInstance().getGroupTransactionPath(group.getGroupID(), transaction.getTransactionID());
            File answerFile = new File(transactionPath, "answers.xml");
            FileHelper.assureDirectoryExistsForFilePath(answerFile);

            // group answers by course and issue

            Map<ILPCourseDef, Map<ILPIssueDef, List<ILPAnswer>>> answerMap = new HashMap<>();
            for (ILPAnswer answer : answers) {
                // Resolved once per answer and reused for both the course key and the issue key.
                ILPIssueDef issue = answer.getQuestion().getExercise().getIssue();
                Map<ILPIssueDef, List<ILPAnswer>> issues = answerMap.get(issue.getCourse());
                List<ILPAnswer> answersBatch;
                if (issues == null) {
                    answersBatch = new ArrayList(Arrays.asList(answer));
                    issues = new HashMap<>();
                    issues.put(issue, answersBatch);
                } else {
                    answersBatch = issues.get(issue);
                    if (answersBatch != null) {
                        answersBatch.add(answer);
                    } else {
                        answersBatch = new ArrayList(Arrays.asList(answer));
                    }
                    issues.put(issue, answersBatch);
                }
                answerMap.put(issue.getCourse(), issues);
            }
            XmlElement answersRoot = null;
            XmlElement coursesElement = XmlQuery.newElement("courses");

            for (ILPCourseDef course : answerMap.keySet()) {
                XmlElement issuesElement = XmlQuery.newElement("issues");
                for (ILPIssueDef issue : answerMap.get(course).keySet()) {
                    List<ILPAnswer> answersBatch = answerMap.get(course).get(issue);
                    if (answersBatch == null || answersBatch.size() < 1) {
                        continue;
                    }

                    XmlElement issueElement = XmlQuery.newElement("issue");
                    issueElement.setAttribute(XmlQuery.newAttribute("issueId", issue.getIssueId()));
                    issueElement.setAttribute(XmlQuery.newAttribute("reference", issue.getReference()));
                    // AnswerExporter renders the batch of one issue as a single element.
                    XmlElement answersElement = answerExporter.buildAnswersElement(answersBatch, group, transaction);
                    issueElement.addElement(answersElement);
                    issuesElement.addElement(issueElement);
                }
                XmlElement courseElement = XmlQuery.newElement("course");
                courseElement = SharedDataExporter.addCourseAttributes(courseElement, course);
                courseElement.addElement(issuesElement);

                coursesElement.addElement(courseElement);
            }
            return writeSharedFile(answerFile, group, transaction, coursesElement, "answers");
        } catch (Exception e) {
            logger.error("Could not export shared answers, reason: ", e);
            return false;
        }
    }

    /**
     * Copies the local media file behind each link into the transaction folder; OneNote and
     * website links are skipped. A failing link is logged and the loop carries on, so one bad file
     * makes the result false without stopping the others. A missing source file does not count as
     * a failure, since copyMediaFile only logs it.
     */
    static boolean exportLinks(List<ILPLink> links, ILPGroup group, ILPSharingTransaction transaction) {
        boolean exportSuccessful = true;
        for (ILPLink link : links) {
            String url = link.getUrl();
            try {
                if (!link.getLinkType().equals(ILPLink.LinkType.LINK_TYPE_ONENOTE)
                        && !link.getLinkType().equals(ILPLink.LinkType.LINK_TYPE_WEBSITE)) {
                    copyMediaFile(url, group, transaction);
                }
            } catch (Exception e) {
                logger.error("Could not export shared media " + url + ", reason: " + e);
                exportSuccessful = false;
            }
        }
        return exportSuccessful;
    }

    /**
     * Each scenario is wrapped in its own scenario element. One that fails to build is logged and
     * left out, and the file is still written with the rest. Folder or write failures return
     * false.
     */
    static boolean exportScenarios(List<ILPScenarioSpecification> scenarios, ILPGroup group, ILPSharingTransaction transaction) {
        try {

            List<XmlElement> scenarioElements = new ArrayList<>();
            for (ILPScenarioSpecification scenario : scenarios) {
                // A new exporter is created for every scenario rather than shared across the loop.
                ScenarioXmlExporter scenarioXmlExporter = new ScenarioXmlExporter();
                try {
                    XmlElement scenarioRoot = XmlQuery.newElement("scenario");
                    scenarioRoot.addElement(scenarioXmlExporter.buildScenarioXml(scenario, transaction, false));
                    scenarioElements.add(scenarioRoot);
                } catch (Exception e) {
                    logger.error("Could create xml for scenarioSpecification: " + scenario + ", reason: ", e);
                }
            }

            // The folder is resolved only after all scenario XML is built.
            String transactionPath = InvitationSharingManager.getInstance().getGroupTransactionPath(group.getGroupID(), transaction.getTransactionID());
            File scenarioFile = new File(transactionPath, "scenarios.xml");
            FileHelper.assureDirectoryExistsForFilePath(scenarioFile);

            XmlElement scenariosRoot = XmlQuery.newElement("scenarios");
            // An empty list gives an empty scenarios element, which is still written.
            scenariosRoot.appendElements(scenarioElements);

            return writeSharedFile(scenarioFile, group, transaction, scenariosRoot, "scenarios");
        } catch (Exception e) {
            logger.error("Could export shared scenarioSpecifications, reason: ", e);
            return false;
        }
    }

    /**
     * Groups definitions by their product, then lets PermissionProductExport build one element per
     * product from the map entry. An ExportException also shows an internal-error warning through
     * the view helper, while any other exception is only logged; either way that product is left
     * out and the file is still written.
     */
    public static boolean exportPermissions(List<ILPPermissionDefinition> permissions, ILPGroup group, ILPSharingTransaction transaction) {
        try {
            Map<ILPPermissionProduct, List<ILPPermissionDefinition>> permissionMap = new HashMap<>();
            for (ILPPermissionDefinition permission : permissions) {
                ILPPermissionProduct permissionProduct = permission.getPermissionProduct();
                // Definitions d1 and d2 of product P and d3 of product Q give {P: [d1, d2], Q:
                // [d3]}; element order follows HashMap iteration.
                if (!permissionMap.containsKey(permissionProduct)) {
                    permissionMap.put(permissionProduct, new ArrayList<>(Arrays.asList(permission)));
                } else {
                    permissionMap.get(permissionProduct).add(permission);
                }
            }
            List<XmlElement> permissionProductElements = new ArrayList<>();
            for (Map.Entry<ILPPermissionProduct, List<ILPPermissionDefinition>> permissionMapEntry : permissionMap.entrySet()) {
                try {
                    PermissionProductExport permissionProductExport = new PermissionProductExport();
                    // The whole entry is passed, so the exporter sees the product together with
                    // all of its definitions.
                    XmlElement productElement = permissionProductExport.buildPermissionProductXml(permissionMapEntry, transaction);
                    permissionProductElements.add(productElement);
                } catch (ExportException e) {
                    logger.warn("Could not write permissionProduct: " + permissionMapEntry.getKey() + ", into file.", e);
                    AppConfig.getInstance().getViewHelper().displayWarning("message.internalError");
                } catch (Exception e) {
                    logger.error("Could not create xml node from permissionProduct: " + permissionMapEntry);
                }
            }

            String transactionPath = InvitationSharingManager.getInstance().getGroupTransactionPath(group.getGroupID(), transaction.getTransactionID());
            File permissionsFile = new File(transactionPath, "permissions.xml");
            FileHelper.assureDirectoryExistsForFilePath(permissionsFile);

            // Collected product elements go under one permissions root.
            XmlElement permissionsRoot = XmlQuery.newElement("permissions");
            permissionsRoot.appendElements(permissionProductElements);
            return writeSharedFile(permissionsFile, group, transaction, permissionsRoot, "permissions");
        } catch (Exception e) {
            logger.error("Could export shared permissionDefinitions, reason: ", e);
            return false;
        }
    }

    /**
     * Wraps the given root as transaction, then sharedItems, then the root, with the transaction
     * element also carrying the group ID. The document is written gzipped and with an encrypter
     * made from the group; the result of writeFile is returned and elementName only feeds the
     * success message.
     */
    private static boolean writeSharedFile(File destinationFile, ILPGroup group, ILPSharingTransaction transaction, XmlElement rootElement, String elementName) {
        // Every shared file has the same outer shape, whatever its root element.
        XmlElement sharedItemsRoot = XmlQuery.newElement("sharedItems");
        sharedItemsRoot.addElement(rootElement);

        XmlElement transactionElement = createTransactionNode(transaction);
        transactionElement.setAttribute(XmlQuery.newAttribute("groupId", group.getGroupID()));
        transactionElement.addElement(sharedItemsRoot);

        XmlDocument document = new XmlDocument(transactionElement);
        // Gzip and the encrypter must be set before writeFile so that they apply to this write.
        document.setGzipped(true);

        // A new encrypter is made from the group for every file written.
        DESEncrypter encrypter = group.createDESEncrypterForGroup();
        document.setEncrypter(encrypter);
        boolean success = document.writeFile(destinationFile, true);
        if (success) {
            logger.info("Exported shared " + elementName + " successfully");
            return true;
        }
        logger.error(String.format(Locale.ENGLISH, "Could not write shared notes file to %s during export", destinationFile));
        return false;
    }

    /**
     * Puts the title, the ISO-formatted creation date and the transaction ID on attributes and the
     * transaction text into a child text element. The group ID is added by writeSharedFile.
     */
    private static XmlElement createTransactionNode(ILPSharingTransaction transaction) {
        XmlElement transactionElement = XmlQuery.newElement("transaction");
        transactionElement.setAttribute(XmlQuery.newAttribute("title", transaction.getTitle()));
        transactionElement.setAttribute(XmlQuery.newAttribute("creationDate", ConverterUtil.formatISOTimestamp(transaction.getCreationDate())));
        transactionElement.setAttribute(XmlQuery.newAttribute("transactionId", transaction.getTransactionID()));

        XmlElement description = XmlQuery.newElement("text");
        description.setText(transaction.getText());
        transactionElement.addElement(description);
        return transactionElement;
    }

    /**
     * Sets the course's ID, reference, title and mandantId as attributes and returns the same
     * element, letting callers reassign it.
     */
    private static XmlElement addCourseAttributes(XmlElement courseElement, ILPCourseDef course) {
        courseElement.setAttribute(XmlQuery.newAttribute("courseId", course.getCourseId()));
        courseElement.setAttribute(XmlQuery.newAttribute("courseReference", course.getReference()));
        courseElement.setAttribute(XmlQuery.newAttribute("courseTitle", course.getTitle()));
        courseElement.setAttribute(XmlQuery.newAttribute("mandantId", course.getMandantId()));
        return courseElement;
    }

    /**
     * Points each local link element under rootElement at its shared URL: the url attribute is
     * replaced, and every occurrence of the old URL in the root's text, plain or percent-encoded,
     * is replaced too. Links with no url attribute, and OneNote or website links, stay as they
     * are.
     */
    public static void rewriteLinks(XmlElement rootElement, ILPGroup group, ILPSharingTransaction transaction) {
        List<XmlElement> links = rootElement.selectElements("link");
        boolean changed = false;
        for (XmlElement link : links) {
            // A link with no url attribute yields null here and is skipped.
            String url = link.getAttributeValue("url", null);
            if (url == null) {
                continue;
            }
            // A missing type attribute is looked up as an empty string.
            ILPLink.LinkType linkType = ILPLink.LinkType.get(link.getAttributeValue("type", ""));
            if (linkType.equals(ILPLink.LinkType.LINK_TYPE_ONENOTE) || linkType.equals(ILPLink.LinkType.LINK_TYPE_WEBSITE)) {
                continue;
            }
            String absolutePath = toSharedUrl(url, group, transaction);
            link.setAttribute(XmlQuery.newAttribute("url", absolutePath));

            // The text is read again on each pass, so replacements made for earlier links are
            // kept.
            String content = rootElement.getText();
            if (StringHelper.isNotBlank(content)) {
                String encodedUrl = StringHelper.encodeToPercentEscapeString(url);
                // Both forms are replaced because the text may hold the URL either way, for
                // example a space written as %20 in the encoded form.
                content = content.replace(url, absolutePath).replace(encodedUrl, absolutePath);
                rootElement.setText(content);
            }
            link.setAttribute(XmlQuery.newAttribute("url", absolutePath));
            changed = true;
        }
        // The selected link elements are appended back to the root only when at least one was
        // rewritten.
        if (changed) {
            rootElement.appendElements(links);
        }
    }

    /**
     * Rewrites a media element whose text is a local reference, so both its text and a new href
     * attribute hold the shared URL. Null text, addresses starting with http (which covers https)
     * and URLs already using the application's own scheme are left alone.
     */
    public static void rewriteMediaReference(XmlElement rootElement, ILPGroup group, ILPSharingTransaction transaction) {
        String url = rootElement.getText();
        if (url == null || url.startsWith("http") || url.startsWith(ILPBookSettingsHelper.instance().applicationUrlSchemeComplete())) {
            return;
        }
        String absolutePath = toSharedUrl(url, group, transaction);
        rootElement.setText(absolutePath);
        rootElement.setAttribute(new XmlAttribute("href", absolutePath));
    }

    /**
     * Keeps only the file name of the decoded local path and appends it to the encoded local
     * transaction path, then normalizes the result for file paths. For example, a URL whose
     * decoded path ends in pics/a.png becomes the transaction URL plus /a.png. It uses the local
     * transaction path, while copyMediaFile writes into the group transaction path.
     */
    private static String toSharedUrl(String url, ILPGroup group, ILPSharingTransaction transaction) {
        String oldUrl = ILPBookTypes.decodeUserDataURLString(url);
        File file = new File(oldUrl);
        String filename = file.getName();
        // Both this and copyMediaFile use the same group and transaction IDs to locate the folder.
        String transactionPath = InvitationSharingManager.getInstance().getLocalTransactionPath(group.getGroupID(), transaction.getTransactionID());
        String transactionURL = ILPBookTypes.encodeSharedDataURLString(transactionPath);
        String absolutePath = transactionURL + "/" + filename;
        return StringHelper.normalizeForFilePath(absolutePath);
    }

    /**
     * Writes an encrypted copy of the local file, under its own file name, into the group
     * transaction folder, the same name toSharedUrl gives the reference. A missing source is only
     * logged; exceptions from decoding, folder creation or encryption reach the caller.
     */
    public static void copyMediaFile(String url, ILPGroup group, ILPSharingTransaction transaction) throws Exception {
        // The encrypter is created before the existence check, so it is made even when nothing is
        // copied.
        DESEncrypter encrypter = group.createDESEncrypterForGroup();
        String transactionPath = InvitationSharingManager.getInstance().getGroupTransactionPath(group.getGroupID(), transaction.getTransactionID());
        // The URL is decoded the same way as in toSharedUrl, so both agree on the file name.
        String localPath = ILPBookTypes.decodeUserDataURLString(url);
        File localFile = new File(localPath);
        if (localFile.exists()) {
            String filename = localFile.getName();
            File destinationFile = new File(transactionPath, filename);
            FileHelper.assureDirectoryExistsForFilePath(destinationFile);
            // The source file is the input and the destination is written; the source is left in
            // place.
            encrypter.encrypt(localFile, destinationFile);
        } else {
            logger.error("Could not copy media file to transaction folder. File does not exist. Filepath: "
                    + localFile.getAbsolutePath());
        }
    }
}
