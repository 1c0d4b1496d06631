/*
 * Collects the fields of a support ticket: client, language, product, problem type, description,
 * attachments and fixed default ticket metadata. The constructor fills the identity fields and
 * detects the OS platform. It then builds two text blocks from app-wide singletons: a bracketed
 * ticket header from buildHeaderWithType and a pipe-separated app-info line from buildAppInfo. The
 * nested ProblemType enum maps numeric codes to problem kinds. It also supplies a display order
 * with localized labels at matching positions, for picking a type from a list.
 */
package ch.miretec.ilp.book.download;

import ch.miretec.ilp.base.core.LocalizedStrings;

import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.webview.ConnectivityChecker;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.SystemUtils;

public class ProblemReport  {


	/**
	 * Kinds of reported problem, each with a numeric code that fromCode and fromCodeString resolve
	 * back; the codes are 1, 4, 6, 7 and 8, so any other number has no type.
	 */
	public enum ProblemType {
		none(1),
		CRASH(4),
		LOGIN(6),
		MAXDEVICE(7),
		CONTENT(8);
		private int code ;
		
		ProblemType(int code) {
		   this.code = code;
		}
		public int getCode() { return code; }
		 
	   /**
	    * Filled once by the static block below from every constant; codes must stay distinct, or a
	    * later constant would replace an earlier one in this map.
	    */
	   private static final Map<Integer,ProblemType> codeLookup = new HashMap<Integer,ProblemType>();
	   static {
	        for(ProblemType type : EnumSet.allOf(ProblemType.class))
	            codeLookup.put(type.getCode(), type);
	    }
	 
	    /**
	     * Returns null for a code with no constant, e.g. fromCode(5).
	     */
	    public static ProblemType fromCode(int code) {
	        return codeLookup.get(code);
	    }
	    
	    /**
	     * Integer.parseInt throws NumberFormatException for text such as "" or "abc"; a numeric
	     * string without a matching code gives null, as in fromCode.
	     */
	    public static ProblemType fromCodeString(String codeString) {
	    	int code = Integer.parseInt(codeString);
	        return codeLookup.get(code);
	    }
	    
	    /**
	     * Display order, which differs from declaration order: none, CONTENT, LOGIN, MAXDEVICE,
	     * CRASH. Built at the first call; later calls return the same list.
	     */
	    private static List<ProblemType> orderedValues = null;
	    public static List<ProblemType> getOrderedValues() {
	    	if ( orderedValues == null){
	    		orderedValues = new ArrayList<>();
	    		orderedValues.add(ProblemType.none);
	    		orderedValues.add(ProblemType.CONTENT);
	    		orderedValues.add(ProblemType.LOGIN);
	    		orderedValues.add(ProblemType.MAXDEVICE);
	    		orderedValues.add(ProblemType.CRASH);
	    	}
	    	return orderedValues;
	    }
	    /**
	     * Parallel to getOrderedValues: index i holds the label of the type at index i, so an
	     * index chosen in the label list selects the type at the same index. Labels are resolved
	     * from keys such as ticket.problemType.CONTENT at the first call only, and later calls
	     * return the cached list.
	     */
	    private static List<String> localizedLabels = null;
	    public static List<String> getLocalizedLabels(){
	    	if ( localizedLabels == null){
		    	localizedLabels = new ArrayList<>(getOrderedValues().size() );
		    	for (ProblemType problemType : getOrderedValues()) {
		    		String label =  LocalizedStrings.localize("ticket.problemType." + problemType.name() );
					localizedLabels.add(label);
				}
	    	}
		   return localizedLabels;
	    }
	    /**
	     * Each call returns a new String[] copy; the list underneath stays cached.
	     */
	    public static String[] getLocalizedLabelArray(){
		   return getLocalizedLabels().toArray(new String[getLocalizedLabels().size()]);
	    }
  }
	
	
	private static ProblemType defaultProblemType = ProblemType.none ;
	private String product ;
	private String mandant; 
	private String clientId;
	/**
	 * These initializers read static defaults declared further down, which works because static
	 * fields are set at class initialization, before any instance exists. A new report therefore
	 * starts with level "2", category "6", priority "3", status "1" and state "1".
	 */
	private String level = defaultLevel+"" ;
	private String inboxName = defaultInboxName;
	private String category = (defaultCategory)+"";
	private ProblemType problemType = defaultProblemType;
	private String language;
	private String region ;

	
	private String description = emptyString;
	/**
	 * default Values
	 */
	public List<File> attachments = new ArrayList<File>(); 
	private String priority = defaultPriority+"";
	private String  status =  defaultStatus+"";
	private String state = defaultState+"";
	private String stateName = defaultStateName;
	private String ticketInfo = emptyString; 
	private String appInfo = emptyString  ;
	private static int      defaultLevel = 2 ;
	private static int      defaultCategory = 6 ;
    private static int      defaultPriority = 3 ;
    private static int		defaultStatus = 1;
    private static int      defaultState = 1 ;
    static String defaultStateName = "new";
    static String defaultInboxName = "AppInbox" ;
    static String          emptyString = "" ; 
    private String			userAgent ;
    private     String   osPlatform = "" ; // Android, RCP_Windows or RCP_Mac
	/**
	 * osPlatform must be set before buildHeaderWithType, because buildHeader writes it into the
	 * PLATFORM tag. userAgent has no initializer, so the null check always passes here and the
	 * value comes from SystemHelper. Region receives the language argument.
	 */
	public ProblemReport(String mandant, String clientId, String language, String product, ProblemType problemType ,String inboxName ) {
		if (userAgent==null){
			userAgent = SystemHelper.userAgent();
		}
		setMandant(mandant);
		setClientId(clientId);
		setLanguage(language);
		setProduct(product);
		setRegion(language);
		setOsPlatform(  SystemHelper.isAndroidSystem() ? "Android" : ( SystemUtils.IS_OS_WINDOWS ? "RCP_Windows" : "RCP_Mac"));
		String header = buildHeaderWithType(inboxName, problemType);
		setTicketInfo(header);
		setInboxName(inboxName);
		setAppInfo(buildAppInfo());
		setUserAgent(userAgent);
		setProblemType(problemType);
	}
	/**
	 * Version and build are joined with a "b", so version 3.2 and build 145 give "3.2b145". The
	 * device id goes into the text only as an MD5 hash.
	 */
	public String buildAppInfo() {
		StringBuffer sb = new StringBuffer(200);
		sb.append(String.format("App: %s %sb%s | ", 
				SystemHelper.applicationName(),
				SystemHelper.programVersion(), SystemHelper.programBuild()));
		sb.append(String.format("Model: %s | ", ConnectivityChecker.getInstance().getOsArch()));
		sb.append(String.format("Platform: %s %s | ", ConnectivityChecker.getInstance().getPlatform(),
				SystemHelper.is32BitSystem() ? "32bit" : "64bit"));
		sb.append(String.format("System Name: %s | ", 	ConnectivityChecker.getInstance().getOsName()));
		sb.append(String.format("System Version: %s | ", 	ConnectivityChecker.getInstance().getOsVersion()));
		sb.append(String.format("First install: %s | ", 	SystemHelper.firstInstallationDateAsString()));
		sb.append(String.format("Last install: %s | ", 	SystemHelper.lastInstallationDateAsString()));
		sb.append(String.format("Application starts: %d | ", 	SystemHelper.startCount() ));
		sb.append(String.format("Unique Device : %s | ", 	StringHelper.md5hash( AppSettings.getInstance().getDeviceId())));
		return sb.toString();
	}
	/**
	 * The MANDANT tag takes the inboxName argument, not the mandant field, and LANGUAGE comes from
	 * AppSettings, not from the constructor's language. LICENSE_USR is appended only when a
	 * current user exists.
	 */
	public String buildHeader(String inboxName) {
		String header = "[MANDANT=" + inboxName + "]";
		header += "[LANGUAGE=" + AppSettings.getInstance().getLanguage() + "]";
		header += "[PLATFORM=" + osPlatform + "]";
	    header += "[SUBJECT=" + ILPBookSettingsHelper.instance().currentUserSubject() + "]";
	    if ( ILPBookRegistry.instance().getCurrentUser() != null){
	      header += "[LICENSE_USR=" + ILPBookRegistry.instance().getCurrentUser().getEmail() + "]";
	    }
		return header;
	}
	/**
	 * Appends the constant name, e.g. [TYPE=LOGIN]; problemType must be non-null, or name() throws
	 * NullPointerException.
	 */
	public String buildHeaderWithType(String inboxName, ProblemType problemType) {
		String header = buildHeader(inboxName);
		header += "[TYPE=" + problemType.name() + "]";
		return header;
	}
	
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getClientId() {
		return clientId;
	}
	public void setClientId(String clientId) {
		this.clientId = clientId;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public String getRegion() {
		return region;
	}
	public void setRegion(String region) {
		this.region = region;
	}
	public String getTicketInfo() {
		return ticketInfo;
	}
	public void setTicketInfo(String ticketInfo) {
		this.ticketInfo = ticketInfo;
	}
	public String getAppInfo() {
		return appInfo;
	}
	public void setAppInfo(String appInfo) {
		this.appInfo = appInfo;
	}
	public String getProduct() {
		return product;
	}
	public void setProduct(String product) {
		this.product = product;
	}
	public String getMandant() {
		return mandant;
	}
	public void setMandant(String mandant) {
		this.mandant = mandant;
	}
	public String getPriority() {
		return priority;
	}
	public void setPriority(String priority) {
		this.priority = priority;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getInboxName() {
		return inboxName;
	}
	public void setInboxName(String inboxName) {
		this.inboxName = inboxName;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getStateName() {
		return stateName;
	}
	public void setStateName(String stateName) {
		this.stateName = stateName;
	}
	public List<File> getAttachments() {
		return attachments;
	}
	public void setAttachments(List<File> attachments) {
		this.attachments = attachments;
	}
	/**
	 * Recreates the list when setAttachments(null) left none.
	 */
	public void addAttachment(File file) {
		if (attachments==null){
			attachments = new ArrayList<>();
		}
		this.attachments.add(file);
	}
	public String getUserAgent() {
		return userAgent;
	}
	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}
	public String getOsPlatform() {
		return osPlatform;
	}
	public void setOsPlatform(String osPlatform) {
		this.osPlatform = osPlatform;
	}
	public ProblemType getProblemType() {
		return problemType;
	}
	public void setProblemType(ProblemType problemType) {
		this.problemType = problemType;
	}




}
