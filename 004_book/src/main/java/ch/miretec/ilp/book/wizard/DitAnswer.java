/*
 * One answer sent to the wizard session manager: the key it answers (dtoKeyId), a type name and
 * the value as text. submitActionResult fills it with the type "String".
 */
package ch.miretec.ilp.book.wizard;

public class DitAnswer {
	private String answerType;
	private String dtoKeyId;
	private String value;

	public String getAnswerType() {
		return answerType;
	}

	public void setAnswerType(String answerType) {
		this.answerType = answerType;
	}

	public String getDtoKeyId() {
		return dtoKeyId;
	}

	public void setDtoKeyId(String dtoKeyId) {
		this.dtoKeyId = dtoKeyId;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return "ILPDitAnswer [answerType=" + answerType + ", keyDtoId=" + dtoKeyId + ", value=" + value + "]";
	}
}
