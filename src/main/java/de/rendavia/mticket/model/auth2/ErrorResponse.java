/*
 * Error body holding a message, a list of validation errors and optional layout blocks.
 * getLayoutBlocks returns the raw field, so it may be null.
 */
package de.rendavia.mticket.model.auth2;

import de.rendavia.mticket.model.BaseModel;
import de.rendavia.mticket.model.error.ValidationError;
import de.rendavia.mticket.model.favorites.BaseLayout;

import java.util.List;

public class ErrorResponse extends BaseModel {

    public String message;
    public List<ValidationError> errors;

    public List<BaseLayout> layout_blocks;

    public final String getMessage() {
        return message;
    }

    public final List<BaseLayout> getLayoutBlocks() {
        return layout_blocks;
    }
}
