/*
 * Holds the workspace state that is read from and written to JSON: the current profile id, the
 * known profile ids and a verification token. Unknown JSON properties are skipped when reading,
 * and both the field initializer and the setter keep the profile list non-null.
 */
package ch.miretec.ilp.book.co;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.util.ArrayList;
import java.util.List;

/**
 * Contents of .workspace.json: the profiles of the workspace and the one in use (id "0" is the
 * initial profile).
 */
@JsonRootName("workspace")
@JsonIgnoreProperties(ignoreUnknown = true)
public class ILPWorkspace {

    private String currentProfileId = "0";
    private List<String> existingProfileIds = new ArrayList<>();
    private String verificationToken = "";

    public String getCurrentProfileId() {
        return currentProfileId;
    }

    public void setCurrentProfileId(String currentProfileId) {
        this.currentProfileId = currentProfileId;
    }

    public List<String> getExistingProfileIds() {
        return existingProfileIds;
    }

    public void setExistingProfileIds(List<String> existingProfileIds) {
        // A null list, such as one from a JSON null, becomes an empty list, so add and remove
        // never run on null.
        this.existingProfileIds = existingProfileIds != null ? existingProfileIds : new ArrayList<>();
    }

    public void addExistingProfileId(String profileId) {
        // Skips ids already present, so adding "1" twice leaves one entry.
        if (!existingProfileIds.contains(profileId)) {
            existingProfileIds.add(profileId);
        }
    }

    public void removeExistingProfileId(String profileId) {
        // Removes only the first match, and an absent id leaves the list unchanged.
        existingProfileIds.remove(profileId);
    }

    public String getVerificationToken() {
        return verificationToken;
    }

    public void setVerificationToken(String verificationToken) {
        this.verificationToken = verificationToken;
    }
}
