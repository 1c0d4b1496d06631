package ch.miretec.ilp.book.osc;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-06-11T16:12:03.666+02:00")
public class Pair {
  private String first = "";
  private String second = "";

  public Pair (String name, String value) {
    setFirst(name);
    setSecond(value);
  }

  private void setFirst(String name) {
    if (!isValidString(name)) {
      return;
    }

    this.first = name;
  }

  private void setSecond(String value) {
    if (!isValidString(value)) {
      return;
    }

    this.second = value;
  }

  public String getFirst() {
    return first;
  }

  public String getSecond() {
    return second;
  }

  private boolean isValidString(String arg) {
    if (arg == null) {
      return false;
    }

    if (arg.trim().isEmpty()) {
      return false;
    }

    return true;
  }
}
