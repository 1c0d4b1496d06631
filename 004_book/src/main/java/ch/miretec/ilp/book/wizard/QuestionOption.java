/*
 * Describes one answer of a wizard question: a fixed id, an input kind, the text to show, and the
 * value that Question.findOptionId matches. The nested enum maps each input kind to a short
 * string. It offers two lookups, parseOptionType by constant name and fromValue by that string,
 * and both fall back to OPTION_TYPE_UNDEFINED.
 */
package ch.miretec.ilp.book.wizard;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class QuestionOption
{
    private static ILogger LOG = ILPLogManager.getLogger(QuestionOption.class);

    private final String optionId;
    /**
     * Null until setOptionType is called; it does not default to OPTION_TYPE_UNDEFINED.
     */
    private OptionType optionType;
    private String displayText;
    private String answerValue;
    
    
    public static enum OptionType
    {
        OPTION_TYPE_UNDEFINED(null),
        OPTION_TYPE_SUBMIT("submit"), 
        OPTION_TYPE_TEXT_ENTRY("textentry"), 
        OPTION_TYPE_NUMBER_ENTRY("numberentry"), 
        OPTION_TYPE_TEXT_MULTILINE("textmultiline"),
        OPTION_TYPE_CHECKBOX("checkbox"), 
        OPTION_TYPE_RADIO("radio");
        
        private String value;
        /**
         * Reverse index from the short string to its constant, filled once when the enum class
         * initialises. OPTION_TYPE_UNDEFINED is stored under a null key, which HashMap allows.
         */
        private static final Map<String, OptionType> VALUE_TO_TYPE = new HashMap<>();

        
        static {
            for (OptionType optionType : EnumSet.allOf(OptionType.class))
            {
                VALUE_TO_TYPE.put(optionType.getValue(), optionType);
            }
        }
        
        private OptionType(String value)
        {
            this.value = value;
        }

        
        public String getValue()
        {
            return value;
        }      
        
        /**
         * Matches the constant name, such as "OPTION_TYPE_RADIO", not the short string "radio".
         * valueOf throws for an unknown or null name, which is logged and turned into
         * OPTION_TYPE_UNDEFINED.
         */
        public static OptionType parseOptionType(String value)
        {
            try
            {
                OptionType type = OptionType.valueOf(value);
                
                if (type != null)
                {
                    // found
                    return type;
                }
            }
            catch (Exception e)
            {
                LOG.error("ILPDitOptionType not found: " + value + " return default. UNDEFINED", e);
            }
            
            return OptionType.OPTION_TYPE_UNDEFINED;
        }

        /**
         * Returns the ILPDitOptionType with the given value
         * Returns OPTION_TYPE_UNDEFINED (null) if the value is unknown or cannot be parsed.
         */
        public static OptionType fromValue(String value)
        {
            // fromValue("radio") gives OPTION_TYPE_RADIO, and fromValue(null) finds the UNDEFINED
            // entry stored under the null key. Any unknown string gets null from the map and falls
            // back to UNDEFINED.
            OptionType type = VALUE_TO_TYPE.get(value);
            if (type == null)
            {
                return OptionType.OPTION_TYPE_UNDEFINED;
            }
            else
            {
                return type;
            }
        }
    }


    public QuestionOption(String optionId)
    {
        this.optionId = optionId;
    }
    
    
    public String getOptionId()
    {
        return optionId;
    }


    public OptionType getOptionType()
    {
        return optionType;
    }


    public void setOptionType(OptionType optionType)
    {
        this.optionType = optionType;
    }


    public String getDisplayText()
    {
        return displayText;
    }


    public void setDisplayText(String displayText)
    {
        this.displayText = displayText;
    }


    public String getAnswerValue()
    {
        return answerValue;
    }


    public void setAnswerValue(String answerValue)
    {
        this.answerValue = answerValue;
    }


    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("ILPDitQuestionOption [id=");
        builder.append(this.optionId);
        builder.append(", optionType=");
        builder.append(this.optionType);
        builder.append(", displayText=");
        builder.append(this.displayText);
        builder.append(", answerValue=");
        builder.append(this.answerValue);
        builder.append("]");
        return builder.toString();
    }
}
