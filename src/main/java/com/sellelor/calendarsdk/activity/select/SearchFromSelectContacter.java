/*
 * Search source for contact selection that searches only on the server, within the organization
 * scope. Tapping a Contacter result returns it to the calling activity as a one-element list and
 * finishes that activity.
 */
package com.sellelor.calendarsdk.activity.select;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.sellelor.calendarsdk.activity.search.SearchFrom;
import com.sellelor.calendarsdk.activity.search.SearchScope;
import com.sellelor.calendarsdk.activity.search.SearchScopeType;
import com.sellelor.calendarsdk.entity.Contacter;
import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.http.UCClient;

import java.util.ArrayList;
import java.util.List;

public class SearchFromSelectContacter extends SearchFrom {
    private static final long serialVersionUID = -8315604991530482578L;

    public SearchFromSelectContacter() {
        super(6,
                new SearchScope(SearchScopeType.SEARCH_SCOPE_ORGANIZATION));
    }

    @Override
    public void onItemClick(Activity context, Object item) {
        // Items that are not a Contacter are ignored and the activity stays open.
        if (item instanceof Contacter) {
            Contacter contacter = (Contacter) item;
            List<Contacter> contacters = new ArrayList<Contacter>(1);
            contacters.add(contacter);

            Intent intent = new Intent();
            // The cast holds because the list is an ArrayList; the result is returned under
            // extra_return_contacter.
            intent.putParcelableArrayListExtra("extra_return_contacter", (ArrayList<? extends Parcelable>) contacters);
            context.setResult(Activity.RESULT_OK, intent);
            context.finish();
        }
    }

    @Override
    public ReturnMessage searchLocal(String keyword) {
        // No local search is done: a fixed ReturnMessage is returned, and canSearchLocal reports
        // false.
        return new ReturnMessage(158);
    }

    @Override
    public ReturnMessage searchServer(String keyword, int pageNum, int pageSize) {
        // Uses the inherited organization scope and passes the response through handleResult
        // before returning it.
        ReturnMessage rm = UCClient.getInstance().requestSearch(keyword, scope, pageNum, pageSize);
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
