// Stand-in for Firebase In-App Messaging FetchEligibleCampaignsResponse (renamed, member kept as called).
package fetch;

import java.util.ArrayList;
import java.util.List;

public class FetchResult {
    public final List campaigns = new ArrayList();

    public List getCampaigns() {
        return campaigns;
    }
}
