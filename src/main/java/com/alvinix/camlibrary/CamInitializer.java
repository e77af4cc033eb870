package com.alvinix.camlibrary;

import android.content.Context;

/**
 * Initializer class. An entry point for SDK works
 */
@SuppressWarnings("unused")
public class CamInitializer {

    /**
     * Process-wide holder of SDK settings. Every getter returns null until initialize or the
     * matching setter has run.
     */
    private static CamInitializer instance = new CamInitializer();

    private Context context;

    private String webApiLogin;

    private String camSecretPhrase;

    private String productId;

    private String freeProductId;

    private CamInitializer() {}

    public static CamInitializer getInstance() {
        return instance;
    }

    public String getCamSecretPhrase() {
        return camSecretPhrase;
    }

    public Context getContext() {
        return context;
    }

    public String getFreeProductId() {
        return freeProductId;
    }

    public String getProductId() {
        return productId;
    }

    public String getWebApiLogin() {
        return webApiLogin;
    }

    /**
     * Method initializes library's components.
     * Should be done at first to avoid problems with SDK work.
     * @param context API will be initialized in this context
     * @param apiLogin Login from CAM portal
     * @param secretPhrase Secret Phrase from CAM portal
     * @param productId Product ID from CAM portal
     * @param freeProductId ID of free product from CAM portal
     */
    public void initialize(Context context, String apiLogin, String secretPhrase, String productId, String freeProductId) {
        // Keeps the given context for the life of the process. CamApiProvider and UserLicence open
        // the licence file through it.
        this.context = context;
        this.webApiLogin = apiLogin;
        this.camSecretPhrase = secretPhrase;
        this.productId = productId;
        this.freeProductId = freeProductId;
    }

    /**
     * Each setter replaces one value without touching the others.
     */
    public void setCamSecretPhrase(String camSecretPhrase) {
        this.camSecretPhrase = camSecretPhrase;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setFreeProductId(String freeProductId) {
        this.freeProductId = freeProductId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setWebApiLogin(String webApiLogin) {
        this.webApiLogin = webApiLogin;
    }
}
