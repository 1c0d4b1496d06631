/*
 * Serialises one scenario with its element results to XML and writes the result through the
 * SyncExporter base. exportScenario wraps the output of buildScenarioXml in an XmlDocument and
 * passes it to writeFile with the file's absolute path. buildScenarioXml places the single
 * scenario element inside a content element made by createContentElement. buildScenarioElement
 * fills the scenario attributes, substituting defaults when the duration or load-save flag is
 * missing, and appends result children gathered by collectResultElements. collectResultElements
 * walks the results with a closeable iterator and skips any result whose element cannot be built.
 */
package ch.miretec.ilp.book.syn.export;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.gdata.XmlQuery;
import ch.miretec.ilp.base.gdata.XmlDocument;
import ch.miretec.ilp.base.gdata.XmlElement;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.mo.ILPScenario;
import ch.miretec.ilp.book.mo.ILPScenarioElementResult;

import com.j256.ormlite.dao.CloseableIterator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ScenarioExport extends SyncExporter {
	
	private static ILogger logger = ILPLogManager.getLogger(ScenarioExport.class);
	
	/**
	 * This has the same value as SCENARIO and serves both as the content element name and as the
	 * name given to writeFile.
	 */
	private static final String SCENARIO_NAME = "scenario";

	public static final String SCENARIO = "scenario";
	public static final String ID = "id";
	public static final String CREATION_DATE = "creationDate";
	public static final String START_DATE = "startDate";
	public static final String COMPLETION_DATE = "completionDate";
	public static final String DURATION = "duration";
	public static final String PLAY_MODE = "playMode";
	public static final String STATUS = "status";
	public static final String LOAD_SAVE_ANSWERS = "loadSaveAnswers";
	public static final String SPECIFICATION_ID = "specificationId";

	public static final String RESULT = "result";
	public static final String RESULT_ID = "id";
	public static final String ORDER = "order";
	public static final String CURRENT = "current";
	public static final String PROCESSED = "processed";
	public static final String RATING = "rating";
	public static final String ENTRY_TIME = "entryTime";
	public static final String SCENARIO_ELEMENT_ID = "scenarioElementId";
	/**
	 * Result elements use this attribute name rather than DURATION, so the scenario and its
	 * results write their durations under different names; changing the value changes the exported
	 * XML.
	 */
	public static final String DURATION_RESULT = "duaration";

	
	public void exportScenario(ILPScenario scenario, File file){
		XmlDocument doc = new XmlDocument(buildScenarioXml(scenario));
		writeFile(file.getAbsolutePath(), doc, SCENARIO_NAME);
	}

	/**
	 * The scenario element is always wrapped in a content element, so callers get the wrapper,
	 * never the bare scenario element.
	 */
	public XmlElement buildScenarioXml(ILPScenario scenario){
		List<XmlElement> contents = new ArrayList<XmlElement>();
		// Build scenario element with all attributes
		contents.add(buildScenarioElement(scenario));
		return createContentElement(SCENARIO_NAME, contents);
	}

	/**
	 * Create the scenario xml element with all attributes and results.
	 * @param scenario The scenario to create
	 * @return Element that represents the scenario with all attributes
	 */
	private XmlElement buildScenarioElement(ILPScenario scenario){
		XmlElement scenarioElement = new XmlElement(SCENARIO);
		Float durationValue = scenario.getDuration();
		// A null duration is written as an empty attribute rather than omitted; for example 12.5f
		// becomes "12.5".
		String duration = (durationValue != null ? durationValue.toString() : "");
		// When the flag is null, the attribute defaults to "true" instead of being left empty.
		String loadSaveValue = (scenario.isLoadSaveAnswersOnScenario() != null 
				? scenario.isLoadSaveAnswersOnScenario().toString() 
						: Boolean.TRUE.toString());
		scenarioElement.setAttribute(XmlQuery.newAttribute(ID,
				scenario.getId()));
		scenarioElement.setAttribute(XmlQuery.newAttribute(CREATION_DATE,
				ConverterUtil.formatISOTimestamp(scenario.getCreationDate())));
		scenarioElement.setAttribute(XmlQuery.newAttribute(START_DATE,
				ConverterUtil.formatISOTimestamp(scenario.getStartDate())));
		scenarioElement.setAttribute(XmlQuery.newAttribute(COMPLETION_DATE,
				ConverterUtil.formatISOTimestamp(scenario.getCompletionDate())));
		scenarioElement.setAttribute(XmlQuery.newAttribute(PLAY_MODE,
				String.valueOf(scenario.getPlayMode().getCode())));
		scenarioElement.setAttribute(XmlQuery.newAttribute(STATUS,
				String.valueOf(scenario.getStatusEnum().getCode())));
		scenarioElement.setAttribute(XmlQuery.newAttribute(DURATION,
				duration));
		scenarioElement.setAttribute(XmlQuery.newAttribute(LOAD_SAVE_ANSWERS,
				loadSaveValue));
		// The specification id is reached through the scenario definition, so that definition and
		// its specification must be present for the export to succeed.
		scenarioElement.setAttribute(XmlQuery.newAttribute(SPECIFICATION_ID,
				scenario.getScenarioDefinition().getScenarioSpecification().getId()));
		
		// Results are appended after all the attributes are set, in the order the iterator returns
		// them.
		List<XmlElement> scenarioResultElements = collectResultElements(scenario);

		scenarioElement.appendElements(scenarioResultElements);
		
		return scenarioElement;

	}

	private List<XmlElement> collectResultElements(ILPScenario scenario) {
		List<XmlElement> resultList = new ArrayList<XmlElement>();
		// The closeable iterator holds database resources, which is why it is released in the
		// finally block even when hasNext() or next() throws.
		CloseableIterator<ILPScenarioElementResult> iterator = scenario.getScenarioElementResults().closeableIterator();
		try {
			while (iterator.hasNext()) {
				ILPScenarioElementResult scenarioElementResult = iterator.next();
				// Each result gets its own try block, so a failure is logged and only that result
				// is dropped; for example five results with one failure give four elements.
				try {
					XmlElement scenarioElementResultXml = buildResultXml(scenarioElementResult);
					resultList.add(scenarioElementResultXml);
				}catch(Exception e){
					// Do not crash the export because of a single faulty result
					logger.warn("Could not create an xml element from scenarioElementResult: "
							+ scenarioElementResult, e);
				}
			}
		} finally {
			iterator.closeQuietly();
		}
		return resultList;
	}

	private XmlElement buildResultXml(ILPScenarioElementResult scenarioElementResult) {
		XmlElement resultElement = XmlQuery.newElement(RESULT);
		String result = scenarioElementResult.getResult();
		// A blank or null result leaves the element without text while its attributes are still
		// written.
		if (StringHelper.isNotBlank(result)) {
			resultElement.setText(result);
		}

		resultElement.setAttribute(XmlQuery.newAttribute(RESULT_ID, scenarioElementResult.getId()));
		resultElement.setAttribute(XmlQuery.newAttribute(ORDER, String.valueOf(scenarioElementResult.getOrder())));
		resultElement.setAttribute(XmlQuery.newAttribute(CURRENT, String.valueOf(scenarioElementResult.isCurrent())));
		resultElement.setAttribute(XmlQuery.newAttribute(PROCESSED, String.valueOf(scenarioElementResult.isProcessed())));
		resultElement.setAttribute(XmlQuery.newAttribute(RATING, String.valueOf(scenarioElementResult.getRating())));
		resultElement.setAttribute(XmlQuery.newAttribute(ENTRY_TIME,
				ConverterUtil.formatISOTimestamp(scenarioElementResult.getEntryTime())));

		// Only export if not null
		if (scenarioElementResult.getDuration() != null) {
			resultElement.setAttribute(XmlQuery.newAttribute(DURATION_RESULT, String.valueOf(scenarioElementResult.getDuration())));
		}
		
		// The scenario element id links each result back to the element of the scenario it
		// answers.
		resultElement.setAttribute(XmlQuery.newAttribute(SCENARIO_ELEMENT_ID, scenarioElementResult.getScenarioElement().getId()));

		return resultElement;
	}

}
