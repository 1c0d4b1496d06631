package ch.miretec.ilp.book.msg;

/**
 * Enthält zwei Werte; leere Werte werden ignoriert.
 */
@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2020-01-16T17:41:26.250+01:00")
public class DetailResultResponse {

    private String first = "";

    private String second = "";

    public DetailResultResponse(String pFirst, String pSecond){
        setFirst(pFirst);
        setSecond(pSecond);
    }

    private void setFirst(String pFirst) {
        if (!isValid(pFirst)) return;

        this.first = pFirst;
    }
    private void setSecond(String pSecond) {
        if (!isValid(pSecond)) return;

        this.second = pSecond;
    }

    public String getFirst(){
        return this.first;
    }
    public String getSecond(){
        return this.second;
    }

    private boolean isValid(String pValue) {
        if(pValue == null){
            return false;
        }
        if(pValue.trim().isEmpty()){
            return false;
        }

        return true;
    }

}
