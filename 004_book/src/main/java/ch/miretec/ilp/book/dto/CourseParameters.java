/*
 * Stores string parameters per course, keyed first by the course's reference id and then by
 * parameter name. loadParameters copies in each entry of a parameter map whose key begins with
 * "setParameter", with that prefix removed. setParameter, getParameter and removeParameter then
 * read and change the same nested maps. A course's inner map is created on its first write, so
 * getParameter returns null for a course that was never written.
 */
package ch.miretec.ilp.book.dto;

import ch.miretec.ilp.base.he.ExtendedHashMap;
import ch.miretec.ilp.book.mo.ILPCourseDef;

import java.util.HashMap;
import java.util.Map;

public class CourseParameters {
	private Map<String, Map<String, String>> parametersByCourse;
	private final String prefix = "setParameter";

	public CourseParameters() {
		parametersByCourse = new HashMap<String, Map<String, String>>();
	}

	/**
	 * Keys without the prefix are ignored; for example "setParameterTimeout" is stored as
	 * "Timeout", and a key that is exactly the prefix is stored under the empty name. A name that
	 * is already present for the course is overwritten.
	 */
	public void loadParameters(ILPCourseDef course,
			ExtendedHashMap<String, String> parameters) {
		String courseId = course.getCourseId_reference();
		for (Object objKey : parameters.entrySet()) {
			Map.Entry<String, String> entry = (Map.Entry<String, String>) objKey;
			String key = entry.getKey();
			if (key.startsWith(prefix)) {
				String paramName = key.substring(prefix.length(),
						key.length());
				putParameter(paramName, entry.getValue() ,courseId);
			}
		}
	}

	public String getParameter(String paramName, ILPCourseDef course) {
		Map<String, String> map = parametersByCourse.get(course
				.getCourseId_reference());
		if (map != null)
			return map.get(paramName);
		else
			return null;
	}
	
	public void setParameter(String paramName, String value, ILPCourseDef course) {
		putParameter(paramName, value, course.getCourseId_reference());
	}

	public void removeParameter(String paramName, ILPCourseDef course) {
		Map<String, String> map = parametersByCourse.get(course.getCourseId_reference());
		if (map != null)
			map.remove(paramName); 
	}

	private void putParameter(String paramName, String value, String courseId) {
		Map<String, String> map = getOrCreateMap(courseId);
		map.put(paramName, value);
	}

	private Map<String, String> getOrCreateMap(String courseId) {
		Map<String, String> map = parametersByCourse.get(courseId);
		if (map == null) {
			map = new HashMap<String, String>();
			parametersByCourse.put(courseId, map);
		}
		return map;
	}
}
