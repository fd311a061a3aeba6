/*
 * Searches the organization directory through the server only, with local search turned off.
 * Results go through handleResult with an organization scope, and picking a Contacter ends the
 * calling activity with that contact as its result.
 */
package com.sellelor.calendarsdk.activity.search;

import android.app.Activity;
import android.content.Intent;

import com.sellelor.calendarsdk.entity.Contacter;
import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.http.UCClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 组织架构搜索类型
 */
public class SearchFromOrganization extends SearchFrom {
    private static final long serialVersionUID = -2381160492967296327L;

    public SearchFromOrganization() {
        // Uses from code 3, which is what equals compares, and a scope limited to the organization
        // type.
        super(3, new SearchScope(SearchScopeType.SEARCH_SCOPE_ORGANIZATION));
    }

    @Override
    public void onItemClick(Activity context, Object o) {
        // Any item that is not a Contacter is ignored and the activity stays open.
        if (o instanceof Contacter) {
            Contacter c = (Contacter) o;
            List<Contacter> list = new ArrayList<Contacter>(1);
            list.add(c);
            Intent data = new Intent();
            // The single picked contact is sent back as a one-item list under
            // "extra_return_contacter" with RESULT_OK.
            data.putParcelableArrayListExtra("extra_return_contacter", (ArrayList) list);
            context.setResult(Activity.RESULT_OK, data);
            context.finish();
        }
    }

    @Override
    public ReturnMessage searchLocal(String keyword) {
        // Local search is not supported here, as canSearchLocal reports; a ReturnMessage built
        // from a fixed code is returned without a search.
        return new ReturnMessage(158);
    }

    @Override
    public ReturnMessage searchServer(String keyword, int page, int pageSize) {
        ReturnMessage rm = UCClient.getInstance().requestSearch(keyword, scope, page, pageSize);
        // The raw server reply is flattened by handleResult into one list for this source's scope.
        return handleResult(rm);
    }

    @Override
    public boolean canSearchLocal() {
        return false;
    }

    @Override
    public boolean canSearchServer() {
        return true;
    }

}
