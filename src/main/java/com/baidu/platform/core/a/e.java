package com.baidu.platform.core.a;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.district.DistrictResult;

class e
  implements com.baidu.platform.base.e<DistrictResult>
{
  final d a;

  e(d search) {
    this.a = search;
  }

  // When a district is not found, search once more by its city name and
  // carry the first result's city code and center over to the final result.
  @Override
  public void a(DistrictResult paramDistrictResult)
  {
    // Retry only when b is still true, so a second not-found result is delivered rather than
    // looping.
    if (((paramDistrictResult == null) || (paramDistrictResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND)) && (this.a.b)) {
      this.a.b = false;
      String str = (paramDistrictResult == null) ? null : paramDistrictResult.getCityName();
      if ((str != null) && (!str.equals(""))) {
        if (this.a.a(str)) {
          this.a.c = paramDistrictResult;
          return;
        }
      }
    }
    // Only a successful retry inherits the first result's city code and center point.
    if ((!this.a.b) && (this.a.c != null) && (paramDistrictResult != null) && (paramDistrictResult.error == SearchResult.ERRORNO.NO_ERROR)) {
      paramDistrictResult.setCityCode(this.a.c.getCityCode());
      paramDistrictResult.setCenterPt(this.a.c.getCenterPt());
    }
    // Reset the retry state before notifying, so the next search starts clean whatever the
    // outcome.
    this.a.b = true;
    this.a.c = null;
    if (this.a.d != null)
      this.a.d.onGetDistrictResult(paramDistrictResult);
  }
}
