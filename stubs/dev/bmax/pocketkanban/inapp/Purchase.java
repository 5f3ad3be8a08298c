// Stand-in for an in-app billing purchase: the product, its token and the developer payload.
package dev.bmax.pocketkanban.inapp;

public class Purchase {
    private final String sku;
    private final String token;
    private final String developerPayload;

    public Purchase(String sku, String token, String developerPayload) {
        this.sku = sku;
        this.token = token;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
