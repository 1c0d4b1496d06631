/*
 * Addressing data for a queue or topic, copied from a stored definition or a creation DTO, or
 * built from just a uid or an alias and domain. The has* checks report which identifying keys are
 * present, with empty strings counting as absent, and isIdentified accepts any one of them. Two
 * nested enums map join policy and destination type between numeric codes, upper-case labels and
 * constant identifiers, using static maps filled at class load.
 */
package ch.miretec.ilp.book.msg;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.mo.ILPDestinationDefinition;
import ch.miretec.ilp.book.msg.model.DestinationCreateDetailDto;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Destination addressed by uid, by alias plus domain, or by name plus owner; equality follows that
 * same order.
 */
public class MessageDestination
{
    /**
     * Join policy codes with labels; UNDEFINED carries a null label.
     */
    public enum JoinPolicy
	{
		JOIN_POLICY_UNDEFINED	(0, null),
		JOIN_POLICY_PUBLIC		(1, "PUBLIC"),
		JOIN_POLICY_PRIVATE		(2, "PRIVATE"),
		JOIN_POLICY_PROPERTY	(3, "PROPERTY");
		
		private Integer code;
		private String name;
		
		
		/*
		 * Constructors
		 */
		
		JoinPolicy(Integer code, String name)
		{
			this.code = code;
			this.name = name;
		}
		
		
		/*
		 * Static
		 * 
		 *   o Maintain collections for faster lookup from name or code to enum
		 */
		
		private static final Map<Integer, JoinPolicy> byCode = new HashMap<Integer, JoinPolicy>();
		private static final Map<String, JoinPolicy> byName = new HashMap<String, JoinPolicy>();
		
		/**
		 * Filled after all constants exist, because the static maps are not yet initialised while
		 * the constructors run. The null label of UNDEFINED becomes a null key in byName, which
		 * HashMap accepts.
		 */
		static
		{
			for (JoinPolicy joinPolicy : EnumSet.allOf(JoinPolicy.class)) {
				byCode.put(joinPolicy.getCode(), joinPolicy);
			}
			
			for (JoinPolicy joinPolicy : EnumSet.allOf(JoinPolicy.class)) {
				byName.put(joinPolicy.getName(), joinPolicy);
			}
		}
		
		
		/*
		 * Setters and Getters
		 */
		
		public Integer getCode() { return code; }
		public String getName() { return name; }
		
		
		/*
		 * Methods
		 */
		
		public static JoinPolicy fromCode(int code)
		{
			try {
				// An unknown code such as 9 yields null from the map rather than UNDEFINED.
				return byCode.get(code);
			}
			catch (Exception e) {	// If the code cannot be resolved, make it UNDEFINED.
				logger.error("Undefined DestinationJoinPolicy code: " + code + ", defaulting to " + MessageDestination.JoinPolicy.JOIN_POLICY_UNDEFINED.name());
				return MessageDestination.JoinPolicy.JOIN_POLICY_UNDEFINED;
			}
		}
		
		public static JoinPolicy parseCode(String codeStr)
		{
			// Unlike fromName, nothing is caught here: "abc" throws NumberFormatException to the
			// caller, and an unmatched number such as "9" returns null.
			int code = Integer.parseInt(codeStr);
			return byCode.get(code);
		}
		
		public static JoinPolicy fromName(String name)
		{
			try {
				// Matches the constant identifier: "JOIN_POLICY_PUBLIC" works, while "PUBLIC"
				// throws inside valueOf and returns UNDEFINED after logging.
				JoinPolicy joinPolicy = valueOf(name);
				if (null == joinPolicy) {
					joinPolicy = JOIN_POLICY_UNDEFINED;
				}
				
				return joinPolicy;
			}
			catch (Exception e) {
				logger.error("ILPDestinationJoinPolicy not found: " + name + " return default. UNDEFINED", e);
				return JOIN_POLICY_UNDEFINED;
			}
		}
		
		public static JoinPolicy fromLabel(String name)
		{
			// Matches the label exactly and case-sensitively: "PUBLIC" gives JOIN_POLICY_PUBLIC,
			// while "public" or an unknown label gives UNDEFINED. Null finds the UNDEFINED entry
			// itself.
			JoinPolicy joinPolicy = byName.get(name);
			if (null == joinPolicy)
				return JoinPolicy.JOIN_POLICY_UNDEFINED; 
			
			return joinPolicy;
		}
	}
    
    /**
     * Destination kinds with labels; isQueue and isTopic compare against these constants.
     */
    public enum DestinationType
	{
		DESTINATION_TYPE_UNDEFINED	(0, null),
		DESTINATION_TYPE_QUEUE		(1, "QUEUE"),
		DESTINATION_TYPE_TOPIC		(2, "TOPIC");
		
		
		private Integer code;
		private String name;
		
		
		/*
		 * Constructors
		 */
		
		DestinationType(Integer code, String name)
		{
			this.code = code;
			this.name = name;
		}
		
		
		/*
		 * Static
		 * 
		 *   o Maintain collections for faster lookup from name or code to enum
		 */
		
		private static final Map<Integer, DestinationType> byCode = new HashMap<Integer, DestinationType>();
		private static final Map<String, DestinationType> byName = new HashMap<String, DestinationType>();
		
		static
		{
			// Built the same way as for JoinPolicy; the null label of UNDEFINED is stored as a
			// null key.
			for (DestinationType destinationType : EnumSet.allOf(DestinationType.class)) {
				byCode.put(destinationType.getCode(), destinationType);
			}
			
			for (DestinationType destinationType : EnumSet.allOf(DestinationType.class)) {
				byName.put(destinationType.getName(), destinationType);
			}
		}

    	
		/*
		 * Setters and Getters
		 */
		   
		public Integer getCode() { return code; }
		public String getName()  { return name; }
		
		
		/*
		 * Methods
		 */
		
		public static DestinationType fromCode(int code)
		{
			try {
				// Unknown codes such as 5 return null.
				return byCode.get(code);
			}
			catch (Exception e) {	// If the code cannot be resolved, make it UNDEFINED.
				logger.error("Undefined DestinationType code: " + code + ", defaulting to " + MessageDestination.DestinationType.DESTINATION_TYPE_UNDEFINED.name());
				return MessageDestination.DestinationType.DESTINATION_TYPE_UNDEFINED;
			}
		}
		
		public static DestinationType parseCode(String codeStr)
		{
			// Throws on non-numeric input and returns null for unmatched numbers.
			int code = Integer.parseInt(codeStr);
			return byCode.get(code);
		}
		
		public static DestinationType fromName(String name)
		{
			try
			{
				// Needs "DESTINATION_TYPE_QUEUE"; the label "QUEUE" lands in the catch and yields
				// UNDEFINED.
				DestinationType destinationType =  valueOf(name);
				if (null == destinationType)
					destinationType = DESTINATION_TYPE_UNDEFINED;

				return destinationType;
			}
			catch (Exception e)
			{
				logger.error("ILPDestinationType not found: " + name + " return default. UNDEFINED", e);
				return DESTINATION_TYPE_UNDEFINED;
			}
		}
		
		public static DestinationType fromLabel(String name)
		{
			// "TOPIC" maps to DESTINATION_TYPE_TOPIC; anything unmatched maps to UNDEFINED.
			DestinationType destinationType = byName.get(name); 
			if (null == destinationType)
				return DestinationType.DESTINATION_TYPE_UNDEFINED; 
			
			return destinationType;
		}
	}
	

	/**
	 * Static logger shared with the nested enums, whose lookup methods log through it.
	 */
	private static ILogger logger = ILPLogManager.getLogger(MessageDestination.class);
	
	
	/*
	 * Properties
	 */
	
    private String uid;
    private String name;
    private String title;
    private String alias;
    private String domain;
    private String owner;
    private JoinPolicy joinPolicy;
    private DestinationType destinationType;
    /**
     * Nullable interval settings in seconds; only the definition constructor and the setters
     * assign them.
     */
    private Integer sendIntervalSec;
    private Integer receiveIntervalSec;
    
	/**
	 * Nullable; getFlag reports an unset flag as false, and no constructor sets it.
	 */
	private Boolean flag;
    
    
	/*
	 * 
	 * Constructors
	 * 
	 */
	
    public MessageDestination() {
		super();
	}
    
	
    /**
	 * From Model
	 * 
	 * @param ilpDestination
	 */
	public MessageDestination(ILPDestinationDefinition ilpDestination)
	{
		super();
		
		// Copies every property except flag from the stored definition.
		this.uid			= ilpDestination.getDestinationUid();
		
		this.name			= ilpDestination.getDestinationName();
		this.title			= ilpDestination.getDestinationTitle();
		this.alias			= ilpDestination.getDestinationAlias();
		this.domain			= ilpDestination.getDestinationDomain();
		this.owner			= ilpDestination.getDestinationOwner();
		this.joinPolicy		= ilpDestination.getJoinPolicy();
		this.destinationType= ilpDestination.getDestinationType();
		this.sendIntervalSec   = ilpDestination.getDestinationSendIntervalSec();
		this.receiveIntervalSec= ilpDestination.getDestinationReceiveIntervalSec();
	}

	/**
	 * From DTO (takes uid, alias and domain)
	 * 
	 * @param destinationCreateDetailDTO
	 */
	public MessageDestination(DestinationCreateDetailDto destinationCreateDetailDTO)
	{
		super();
		
		// Only the uid and alias-plus-domain keys are taken; name, owner and type stay null.
		this.uid	= destinationCreateDetailDTO.getDestinationUid();
		this.alias	= destinationCreateDetailDTO.getAlias();
		this.domain	= destinationCreateDetailDTO.getDomain();
	}
    
	/**
	 * From Request
	 *  
	 * @param uid
	 */
	public MessageDestination(String uid)
	{
		super();
		
		this.uid = uid;
	}
	
	public MessageDestination(String alias, String domain)
	{
		super();
		
		this.alias = alias;
		this.domain = domain;
	}


	/*
	 * 
	 * Public Methods
	 * 
	 */
	
	public boolean isIdentified()
    {
    	// Any one complete key is enough: uid "" with alias "a" and domain "d" is identified,
    	// while alias "a" with an empty domain and no other key is not.
    	if (!hasUid() && !hasAliasAndDomain() && !hasNameAndOwner())
    	{
    		return false;
    	}
    	
    	return true;
    }
    
    public boolean hasUid()
    {
    	// Empty counts as missing, so setUid("") leaves the destination without a uid.
    	if (uid != null && !uid.isEmpty()) {
    		return true;
    	}
    	
    	return false;
    }
    
    public boolean hasAliasAndDomain()
    {
    	if ( alias != null && domain != null
    	  && !alias.isEmpty() && !domain.isEmpty())
    	{
    		return true;
    	}
    	
    	return false;
    }
    
    public boolean hasNameAndOwner()
    {
    	if ( owner != null && name != null
      	  && !owner.isEmpty() && !name.isEmpty())
      	{
      		return true;
      	}
      	
      	return false;
    }
	
    
	/*
	 * 
	 * Getters and Setters
	 * 
	 */
    
	public String getUid()
	{
		return uid;
	}
	public void setUid(String uid)
	{
		this.uid = uid;
	}
	
	public String getName()
	{
		return name;
	}
	public void setName(String name)
	{
		this.name = name;
	}

	public String getTitle()
	{
		return title;
	}
	public void setTitle(String title)
	{
		this.title = title;
	}
	
	public String getAlias()
	{
		return alias;
	}
	public void setAlias(String alias)
	{
		this.alias = alias;
	}

	public String getDomain()
	{
		return domain;
	}
	public void setDomain(String domain)
	{
		this.domain = domain;
	}
	
	public String getOwner()
	{
		return owner;
	}
	public void setOwner(String owner)
	{
		this.owner = owner;
	}

	public JoinPolicy getJoinPolicy()
	{
		return joinPolicy;
	}
	public void setJoinPolicy(JoinPolicy joinPolicy)
	{
		this.joinPolicy = joinPolicy;
	}

	public DestinationType getDestinationType()
	{
		return destinationType;
	}
	public void setDestinationType(DestinationType destinationType)
	{
		this.destinationType = destinationType;
	}

	public boolean isQueue()
	{
		// Both return false when the type is null or UNDEFINED.
		return destinationType == DestinationType.DESTINATION_TYPE_QUEUE;
	}

	public boolean isTopic()
	{
		return destinationType == DestinationType.DESTINATION_TYPE_TOPIC;
	}
	
	public Integer getSendIntervalSec() {
		return sendIntervalSec;
	}
	public void setSendIntervalSec(Integer sendIntervalSec) {
		this.sendIntervalSec = sendIntervalSec;
	}
	
	public Integer getReceiveIntervalSec() {
		return receiveIntervalSec;
	}
	public void setReceiveIntervalSec(Integer receiveIntervalSec) {
		this.receiveIntervalSec = receiveIntervalSec;
	}
	
	public Boolean getFlag() {
		if (null == flag) {
			return false;
		}
		
		return flag;
	}
	public void setFlag(Boolean flag) {
		this.flag = flag;
	}
	
	
	/*
	 * 
	 * Other Methods
	 * 
	 */
	
	@Override
	public int hashCode()
	{
		// equals treats two destinations as equal when any one key matches, so no single key can
		// be hashed consistently; every instance shares the same hash.
		return 1;
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses getClass rather than instanceof, so a subclass instance never equals a plain
		// MessageDestination.
		if (getClass() != obj.getClass())
			return false;
		
		MessageDestination other = (MessageDestination) obj;

		// Keys are tried in order, and the first match wins even if later keys differ: uids "u1"
		// and "u2" with the same alias "x" and domain "d" are still equal. Only null is tested
		// here, so two empty uids match although hasUid is false for both.
		if (uid != null && other.uid != null
		 && uid.equals(other.uid))
		{
			return true;
		}

		if (alias != null && other.alias != null && domain != null && other.domain != null
		 && alias.equals(other.alias) && domain.equals(other.domain))
		{
			return true;
		}
		
		if (owner != null && other.owner != null && name != null && other.name != null
		 && owner.equals(other.owner) && name.equals(other.name))
		{
			return true;
		}

		return false;
	}
	
	
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		// Join policy, type, intervals and flag are left out of the text.
		builder.append("ILPDestination [");
		builder.append("uid=").append(uid).append(", ");
		builder.append("name=").append(name).append(", ");
		builder.append("title=").append(title).append(", ");
		builder.append("alias=").append(alias).append(", ");
		builder.append("domain=").append(domain).append(", ");
		builder.append("owner=").append(owner);
		builder.append("]");
		
		return builder.toString();
	}
}
