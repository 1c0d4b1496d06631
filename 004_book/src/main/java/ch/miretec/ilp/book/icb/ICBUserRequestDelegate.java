/*
 * Answers user-context requests by matching a command name to one of two handlers and returning a
 * serialized response. Each handler reads current state from shared singletons (settings helper,
 * book repository, profile manager), fills a DTO, attaches an OK global response and passes the
 * wrapper to the inherited writeResponse for serialization. The static logger records unrecognized
 * commands.
 */
package ch.miretec.ilp.book.icb;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.angular.model.UserAndProfileInformationResponse;
import ch.miretec.ilp.book.angular.model.UserConfigurationResponse;
import ch.miretec.ilp.book.angular.model.UserAndProfileDto;
import ch.miretec.ilp.book.angular.model.UserConfigurationDto;
import ch.miretec.ilp.book.angular.model.UserDto;
import ch.miretec.ilp.book.angular.model.ProfileDto;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.co.ILPProfile;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.download2.AbstractResult;
import ch.miretec.ilp.book.mo.ILPLicense;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.MigrationException;

import java.util.ArrayList;
import java.util.List;

/**
 *         Handler for all involved requests handling the user context. This
 *         handler triggers the internal operations and builds the serialized
 *         response.
 * 
 */
public class ICBUserRequestDelegate extends ICBRequestDelegateBase {
	private static ILogger logger = ILPLogManager.getLogger(ICBUserRequestDelegate.class);
	
	/**
	 * Matching is exact and case-sensitive, and a null command name throws NullPointerException
	 * from equals. Any other name is logged and raised as an execution-type exception, so the
	 * empty initial result is never returned.
	 */
	@Override
	public String handleRequest(String commandName, String requestData) throws ICBRequestHandlingException {
		String result = "";
		if (commandName.equals("userAndCurrentProfileInformation")) {
			result = this.handleUserAndProfileInformationRequest();
		}
		else if (commandName.equals("getUserConfiguration")) {
			result = this.handleGetUserConfigurationRequest();
		}
		else {
			logger.error("Command for request unrecognized: " + commandName);
			throw new ICBRequestHandlingException("Unrecognized request command", ICBRequestHandlingException.ICBRequestHandlingExceptionType.EXCEPTION_TYPE_EXECUTION);
		}
		return result;
	}
	
	/**
	 * Deliver control data about server side configuration.
	 *  
	 * @throws ICBRequestHandlingException if the installed courses cannot be fetched
	 * 
	 */
	private String handleGetUserConfigurationRequest() throws ICBRequestHandlingException {
		UserConfigurationResponse uiResponse = new UserConfigurationResponse();
		
		UserConfigurationDto returnDto = new UserConfigurationDto();
		// The login flag comes straight from the settings helper and is boxed for the DTO.
		returnDto.setIsLoggedIn((Boolean.valueOf(ILPBookSettingsHelper.instance().isLoggedIn())));
		
		List<?> specificationList = BookRepository.getInstance().getActiveSpecifications();
		// A null specification list is reported as zero scenarios, not as an error.
		returnDto.setNumberOfScenarios((specificationList != null ? specificationList.size() : 0));
		
		List<ILPLicense> licenseList = BookRepository.getInstance().getAllLicenses();
		// The DTO's license flag is true only when at least one license is in the valid state. The
		// loop stops at the first valid one: with three licenses where the second is valid, it
		// checks two and reports true. A null or empty list gives false.
		if ((licenseList != null) && (licenseList.size() != 0)) {
			boolean hasValid = false;
			for (ILPLicense currentLicense : licenseList) {
				if (currentLicense.getLicenseStateType() == ILPLicense.LicenseState.LICENSE_STATE_VALID) {
					hasValid = true;
					break;
				}
			}
			returnDto.hasLicenses(hasValid);
		}
		else {
			returnDto.hasLicenses(false);
		}
		 
		List<?> filteredCourseList = new ArrayList<Object>();
		// A migration failure becomes an execution-type request exception with a fixed message,
		// and the original exception is not attached as its cause.
		try {
			filteredCourseList = BookRepository.getInstance().getFilteredCoursesByTab();
		} 
		catch (MigrationException e) {
			throw new ICBRequestHandlingException("Could not fetch installed courses", ICBRequestHandlingException.ICBRequestHandlingExceptionType.EXCEPTION_TYPE_EXECUTION);
		}
		// A null course list counts as zero installed courses.
		if (filteredCourseList == null) {
			returnDto.setNumberOfInstalledCourses(0); // just to be safe
		}
		else {
			returnDto.setNumberOfInstalledCourses(filteredCourseList.size());
		}
		
		// The global result is always OK with no extra details, because every failure above leaves
		// the method by throwing.
		uiResponse.setGlobalResponse(createGlobalResponse(AbstractResult.ResultState.ResultStateOk, null, null));
		uiResponse.setUserConfigurationDto(returnDto);

		return writeResponse(uiResponse);
	}

	/**
	 * Handle incoming request to return information about the current user as
	 * well as his currently selected profile.
	 * 
	 * @return the serialized response
	 * @throws ICBRequestHandlingException
	 */
	public String handleUserAndProfileInformationRequest() throws ICBRequestHandlingException {
		// This expects a current profile to exist. If there is none, the next line throws a
		// NullPointerException.
		ILPProfile currentProfile = ILPProfileManager.instance().getCurrentProfile();
		UserDto currentUserDto = ICBObjectTransformationHelper.toUserDto(currentProfile.getCurrentUser());
		ProfileDto currentProfileDto = ICBObjectTransformationHelper.toProfileDto(currentProfile);

		UserAndProfileInformationResponse uiResponse = new UserAndProfileInformationResponse();
		 
		UserAndProfileDto returnDto = new UserAndProfileDto();
		returnDto.setUserDetail(currentUserDto);
		returnDto.setCurrentProfileDetail(currentProfileDto);
		
		// The OK state is set without checks, because the DTO conversions either succeed or throw.
		uiResponse.setGlobalResponse(createGlobalResponse(AbstractResult.ResultState.ResultStateOk, null, null));
		uiResponse.setUserAndProfileDto(returnDto);

		return writeResponse(uiResponse);		
	}

}
