/*
 * Loads one or more stylesheets into an in-memory map from each trimmed selector to its
 * declarations (property name to value), read as UTF-8. Files are parsed in list order through
 * CSSHelper.cssDeclarationsForSelectorLineAsString. Lookups try the element-qualified selector
 * (e.g. "p.note") before the bare one (".note"). For several class names, the first one in the
 * given order that defines the key wins.
 */
package ch.miretec.ilp.base.he;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

public class CSSWrapper {

	private static ILogger logger = ILPLogManager.getLogger(CSSWrapper.class);

	/**
	 * Insertion-ordered; when a selector appears again in a later rule or file, its entry is
	 * replaced by the later declarations rather than merged.
	 */
	private LinkedHashMap<String, HashMap<String, String>> cssMap;

	private List<File> cssFiles;

	@SuppressWarnings("unchecked")
	public CSSWrapper(File cssFile) {
		List<String> cssLines = new ArrayList<String>();
		try {
			// If reading fails, the constructor returns early and both cssFiles and cssMap stay
			// null.
			cssLines = FileUtils.readLines(cssFile, "UTF-8");
		} catch (IOException e) {
			logger.warn("Could not read lines of file: " + cssFile, e);
			return;
		}
		setCssFiles(new ArrayList<File>());
		getCssFiles().add(cssFile);
		setCssMap(fileAsLinesToCssMap(cssLines));
	}
	
	@SuppressWarnings("unchecked")
	public CSSWrapper(List<File> cssFiles) {
		setCssFiles(new ArrayList<File>());
		for (File cssFile : cssFiles) {
			// The file is recorded before it is read, so on a read failure it is still listed; the
			// constructor then stops, keeping only the rules of the files read before it. An empty
			// list leaves cssMap null.
			getCssFiles().add(cssFile);
			List<String> cssLines = new ArrayList<String>();
			try {
				cssLines = FileUtils.readLines(cssFile, "UTF-8");
			} catch (IOException e) {
				logger.warn("Could not read lines of file: " + cssFile, e);
				return;
			}
			if (getCssMap() == null)
				setCssMap(fileAsLinesToCssMap(cssLines));
			else
				addLinesToCssMap(cssLines, getCssMap());
		}
	}

	private LinkedHashMap<String, HashMap<String, String>> fileAsLinesToCssMap(List<String> cssLines) {
		LinkedHashMap<String, HashMap<String, String>> retMap = new LinkedHashMap<String, HashMap<String, String>>();
		addLinesToCssMap(cssLines, retMap);
		return retMap;
	}

	private void addLinesToCssMap(List<String> cssLines, LinkedHashMap<String, HashMap<String, String>> map) {
		for (String line : cssLines) {
			if (!isSelectorLine(line))
				continue;
			
			String selector = StringHelper.extractStringFrom_until(line, "{");
			String[] selectors = selector.split(",");
			// Every line containing "{" is treated as a rule start, and its block is collected
			// from the first identical line in the same file.
			String cssDeclarations = CSSHelper.cssDeclarationsForSelectorLineAsString(line, cssLines);
			// String.split drops trailing empty strings, so a final ";" adds no empty entry; each
			// part is split at ":" into a trimmed name and value.
			String[] declarationTuples = cssDeclarations.split(";");
			
			HashMap<String, String> declarationMap = new HashMap<String, String>();
			for (String declarationTuple : declarationTuples) {
				declarationMap.put(StringHelper.trimAll(StringHelper.extractStringFrom_until(declarationTuple, ":")), StringHelper.trimAll(StringHelper.extractString_after(declarationTuple, ":")));
			}
			for (String selectoar : selectors) {
				// All selectors of a grouped rule such as "h1, h2 {" share the same declaration
				// map instance.
				map.put(StringHelper.trimAll(selectoar), declarationMap);
			}
		}
	}

	private boolean isSelectorLine(String line) {
		if (line.contains("{")) {
			return true;
		} else {
			return false;
		}
	}

	public String valueForIdAndKey(String key, String id, String elementName) {
		return cssValueForSelectorAndKey(key, "#" + id, elementName);
	}

	public String valueForClassNameAndKey(String key, String className, String elementName) {
		return cssValueForSelectorAndKey(key, "." + className, elementName);
	}

	private String cssValueForSelectorAndKey(String key, String selector, String elementName) {
		// The qualified key comes first, e.g. for element "p" and ".note" the map is asked for
		// "p.note" and then ".note"; an empty declaration map counts as missing.
		HashMap<String, String> declarations = getCssMap().get(elementName + selector);
		if (declarations == null || declarations.isEmpty())
			declarations = getCssMap().get(selector);
		if (declarations == null || declarations.isEmpty()) 
			return null;
		return declarations.get(key);
	}

	/**
	 * Returns the value from the first class name that defines the key, or null if none does.
	 */
	public String highestPrioValueForClassNamesAndKey(String[] classNames, String elementName, String key) {
		List<String> orderedClassnames = orderClassNamesAccordingToPrio(classNames, elementName);
		String cssValue;
		for (String classname : orderedClassnames) {
			cssValue = valueForClassNameAndKey(key, classname, elementName);
			if (StringUtils.isNotBlank(cssValue)) {
				return cssValue;
			}
		}
		return null;
	}

	// Class names are currently kept in the given order.
	private List<String> orderClassNamesAccordingToPrio(String[] classNames, String elementName) {
		return Arrays.asList(classNames);
	}

	public LinkedHashMap<String, HashMap<String, String>> getCssMap() {
		return cssMap;
	}

	public void setCssMap(LinkedHashMap<String, HashMap<String, String>> sourceMap) {
		this.cssMap = sourceMap;
	}

	public List<File> getCssFiles() {
		return cssFiles;
	}

	public void setCssFiles(List<File> cssFiles) {
		this.cssFiles = cssFiles;
	}

}
