/*
 * Holds one wizard question: a fixed id, a title and text to show, and an ordered list of answer
 * options. Options are set as a whole list or appended one at a time, and findOptionId maps an
 * answer value back to the id of the first matching option.
 */
package ch.miretec.ilp.book.wizard;

import java.util.ArrayList;
import java.util.List;

public class Question
{
    private final String questionId;
    private String displayTitle;
    private String displayText;
    /**
     * Stays null until setOptions or addOption is called, so callers of getOptions must handle
     * null.
     */
    private List<QuestionOption> options;


    public Question(String questinId)
    {
        this.questionId = questinId;
    }

    
    public String getQuestionId()
    {
        return questionId;
    }

    
    public String getDisplayTitle()
    {
        return displayTitle;
    }


    public void setDisplayTitle(String displayTitle)
    {
        this.displayTitle = displayTitle;
    }


    public String getDisplayText()
    {
        return displayText;
    }


    public void setDisplayText(String displayText)
    {
        this.displayText = displayText;
    }

    
    public List<QuestionOption> getOptions()
    {
        return options;
    }

    
    public void setOptions(List<QuestionOption> options)
    {
        this.options = options;
    }

    
    public void addOption(QuestionOption option)
    {
        // Creates the list on first use, so a question built without options still accepts its
        // first addOption.
        if (options == null)
        {
            options = new ArrayList<>();
        }
        
        options.add(option);
    }
    
    /**
     * Scans options in list order and returns the id of the first option whose answer value equals
     * answerValue. It returns null when there are no options or no match, and a null answerValue
     * with a non-empty list throws NullPointerException.
     */
    public String findOptionId(String answerValue)
    {
        if (options == null || options.isEmpty())
        {
            return null;
        }
        
        for (QuestionOption questionOption : options)
        {
            if (answerValue.equals(questionOption.getAnswerValue()))
            {
                return questionOption.getOptionId();
            }
        }
        
        return null;
    }


    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("ILPDitQuestion [id=");
        builder.append(this.questionId);
        builder.append(", displayTitle=");
        builder.append(this.displayTitle);
        builder.append(", displayText=");
        builder.append(this.displayText);
        builder.append(", options=");
        builder.append(this.options);
        builder.append("]");
        return builder.toString();
    }
}
