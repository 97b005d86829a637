// Stand-in for the billing library's SkuDetailsParams builder (a billing service can't run here).
package billing;

import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;

/**
 * Collects the SKU ids and type of a SKU details query.
 */
public final class SkuQueryBuilder {

    public ArrayList skuList;
    public String skuType;

    public SkuQueryBuilder(int unused) {
    }

    public SkuDetailsParams build() {
        return SkuDetailsParams.newBuilder().setSkusList(skuList).setType(skuType).build();
    }
}
