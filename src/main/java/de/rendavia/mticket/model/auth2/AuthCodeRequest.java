/*
 * Request body pairing an id with a code; the constructor sets both public fields.
 */
package de.rendavia.mticket.model.auth2;

import de.rendavia.mticket.model.BaseModel;

public final class AuthCodeRequest extends BaseModel {

    public String id;
    public String code;

    public AuthCodeRequest(String id, String code) {
        this.id = id;
        this.code = code;
    }
}
