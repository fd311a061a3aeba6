/*
 * Runs a district search and hands its result to listener d. a(DistrictSearchOption) must come
 * first: it installs a new b object, tagged DISTRICT_SEARCH, with an e callback, which a(String)
 * reuses for its single follow-up request; fields b and c hold that retry's state, which e reads
 * and resets.
 */
package com.baidu.platform.core.a;

import com.baidu.mapapi.search.district.DistrictResult;
import com.baidu.mapapi.search.district.DistrictSearchOption;
import com.baidu.mapapi.search.district.OnGetDistricSearchResultListener;
import com.baidu.platform.base.SearchType;

public class d extends com.baidu.platform.base.a
  implements f
{
  OnGetDistricSearchResultListener d;
  DistrictResult c = null;
  boolean b = true;

  boolean a(String paramString) {
    ((b)this.a).b();
    return a(new c(paramString));
  }

  @Override
  public void a() {
    this.d = null;
  }

  @Override
  public void a(OnGetDistricSearchResultListener paramOnGetDistricSearchResultListener)
  {
    this.d = paramOnGetDistricSearchResultListener;
  }

  @Override
  public boolean a(DistrictSearchOption paramDistrictSearchOption) {
    this.a = new b();
    ((b)this.a).a(SearchType.DISTRICT_SEARCH);
    ((b)this.a).a(new e(this));
    return a(new a(paramDistrictSearchOption));
  }
}
