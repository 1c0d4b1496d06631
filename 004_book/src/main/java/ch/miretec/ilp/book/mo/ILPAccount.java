/*
 * Maps one row of the ZILPACCOUNT table: an account identified by a required external id and an
 * optional login name, linked through foreign keys to its ILPUser and ILPIdentityProvider. ORMLite
 * refreshes both foreign objects automatically on load, up to three levels deep, and
 * getLoginNameOrExternalId chooses which identifier to show.
 */
package ch.miretec.ilp.book.mo;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.apache.commons.lang3.StringUtils;

@DatabaseTable(tableName = "ZILPACCOUNT")
public class ILPAccount extends AbstractCoreDataModel {

    private static ILogger logger = ILPLogManager.getLogger(ILPAccount.class);

    public static final String USER_FK_FIELD_NAME = "ZUSER";

    public static final String EXTERNAL_ID_FIELD_NAME = "ZEXTERNALID";

    public static final String LOGIN_NAME_FIELD_NAME = "ZLOGINNAME";

    public static final String IDENTITY_PROVIDER_FK_FIELD_NAME = "ZIDENTITYPROVIDER";

    @DatabaseField(columnName = EXTERNAL_ID_FIELD_NAME, canBeNull = false)
    private String externalId;

    @DatabaseField(columnName = LOGIN_NAME_FIELD_NAME)
    private String loginName;

    /**
     * Auto-refresh loads the full user each time an account is read; the depth limit of three
     * stops ORMLite from following nested foreign objects any further.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, columnName = USER_FK_FIELD_NAME)
    private ILPUser user;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, columnName = IDENTITY_PROVIDER_FK_FIELD_NAME)
    private ILPIdentityProvider identityProvider;

    public ILPUser getUser() {
        return this.user;
    }

    public void setUser(ILPUser user) {
        this.user = user;
    }

    /* Public Properties */

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public String getLoginName() {
        return loginName;
    }

    /**
     * A login name that is null, empty or only whitespace counts as absent, so the external id is
     * returned instead; for example a login name of two spaces gives back the external id.
     */
    public String getLoginNameOrExternalId() {
        if (StringUtils.isNotBlank(this.getLoginName())) {
            return this.getLoginName();
        }
        return this.getExternalId();
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public ILPIdentityProvider getIdentityProvider() {
        return identityProvider;
    }

    public void setIdentityProvider(ILPIdentityProvider identityProvider) {
        this.identityProvider = identityProvider;
    }

}
