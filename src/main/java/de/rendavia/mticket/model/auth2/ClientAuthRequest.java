/*
 * Request body carrying a client id; code is public and stays null until it is set directly.
 */
package de.rendavia.mticket.model.auth2;

import de.rendavia.mticket.model.BaseModel;

public final class ClientAuthRequest extends BaseModel {

    public String client_id;
    public String code;

    public ClientAuthRequest(String clientId) {
        this.client_id = clientId;
    }
}
