/*
 * Static converters that copy user and profile model objects into the DTOs sent as JSON. The
 * profile conversion also builds banner and agent image URLs from AppDirectories and from the
 * current profile in ILPProfileManager.
 */
package ch.miretec.ilp.book.icb;

import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.book.angular.model.ProfileDto;
import ch.miretec.ilp.book.angular.model.UserDto;
import ch.miretec.ilp.book.co.ILPProfile;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.mo.ILPAgent;
import ch.miretec.ilp.book.mo.ILPMandant;
import ch.miretec.ilp.book.mo.ILPUser;
import java.util.Locale;

public class ICBObjectTransformationHelper {

    /**
     * Returns null for a null user instead of an empty DTO.
     */
    static UserDto toUserDto(ILPUser user) {
        if (user == null) {
            return null;
        }
        UserDto userDto = new UserDto();
        userDto.setSubject(user.getSubject());
        userDto.setFirstname(user.getFirstname());
        userDto.setLastname(user.getLastname());
        userDto.setEmail(user.getEmail());

        userDto.setAvatar(user.getAvatar());
        return userDto;
    }

    static ProfileDto toProfileDto(ILPProfile profile) throws ICBRequestHandlingException {
        ProfileDto profileDto = new ProfileDto();
        profileDto.setSubject(profile.getSubject());
        profileDto.setFirstname(profile.getFirstname());
        profileDto.setLastname(profile.getLastname());
        profileDto.setEmail(profile.getContactEmail());

        profileDto.setProfileName(profile.getProfileName());
        profileDto.setProfileReference(profile.getReference());
        // Maps the asset stage by its enum constant name, lowercased with the English locale, so
        // the result does not depend on the device language; ProfileDto.AssetStage must accept
        // that lowercase name.
        profileDto.setAssetStage(ProfileDto.AssetStage.fromValue(profile.getAssetStage().name().toLowerCase(Locale.ENGLISH)));
        profileDto.setColorIndex(profile.getColorIndex());
        profileDto.setUseCloud(profile.isUseCloud());
        profileDto.setStayLoggedIn(profile.isStayLoggedIn());
        profileDto.setProviders(profile.getProviders());
        profileDto.setInitials(profile.getInitials());
        // The banner base URL and file name are joined with no separator added.
        profileDto.setBackgroundImageUrl(AppDirectories.getBannerBaseUrl() + profile.getBannerFilename());
        // Reads the image from the current profile in ILPProfileManager, not from the profile
        // argument, so the two can differ.
        profileDto.setAgentImageUrl(getAgentImagePath());

        return profileDto;
    }

    /**
     * Uses the current agent's cover image, unless there is no agent or it is the default agent;
     * in that case it uses the current mandant's image. If there is no mandant either, it returns
     * an empty string.
     */
    private static String getAgentImagePath() {
        String agentImagePath = "";
        ILPAgent anAgent = ILPProfileManager.instance().getCurrentProfile().currentAgent();
        if (anAgent == null || anAgent.isDefaultAgent()) {
            ILPMandant anCurrentMandant = ILPProfileManager.instance().getCurrentProfile().currentMandant();
            if (anCurrentMandant != null) {
                agentImagePath = AppDirectories.getServerUrl() + "imageresource/" + anCurrentMandant.pathCoverImage();
            }
        }
        else {
            agentImagePath = AppDirectories.getServerUrl() + "imageresource/" + anAgent.pathCoverImage();
        }
        return agentImagePath;
    }
}
