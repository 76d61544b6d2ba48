package rong;

import com.selroria.libim.jobparam.IMEntity;
import com.selroria.libim.jobparam.OrganizationEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * IM state of the signed-in session: the RongCloud app key (HomeActivity stores it after
 * GetRongAppKeyJob), the Rong access token (after GetRongTokenJob; its token is the access_token
 * header of the IM server calls), the current Rong user, and the frequent contacts shown by the
 * organization tab. reset() clears it on logout.
 */
public class AppKeyConfig {
    public static final AppKeyConfig INSTANCE = new AppKeyConfig();

    public String appKey;
    public boolean appKeyFetched;
    // IM is on for every session; BvEventReceiver logs out of Rong only while this is set.
    public boolean rongEnabled = true;
    public IMEntity.AccessTokenInfo accessTokenInfo;
    public IMEntity.UserInfo currentUser = new IMEntity.UserInfo();
    public final Set<String> frequentContactIds = new HashSet<>();
    public final List<OrganizationEntity.FrequentContact> frequentContacts = new ArrayList<>();
    // Rong user ids of the frequent contacts: GetFrequentContactListJob adds them under the name
    // userIds, UserDetailActivity looks them up, adds and removes them as frequentContactIds.
    public final Set<String> userIds = frequentContactIds;

    private AppKeyConfig() {
    }

    public void reset() {
        appKey = null;
        appKeyFetched = false;
        accessTokenInfo = null;
        currentUser = new IMEntity.UserInfo();
        frequentContactIds.clear();
        frequentContacts.clear();
    }
}
