/*
 * Maps each OperationCodec constant to a new handler instance, so no handler fields are shared
 * between requests. A constant without a case falls out of the switch and ends in
 * InvalidParameterException.
 */
package webbridge;

import operation.OperationCodec;

import java.security.InvalidParameterException;

public class HandlerFactory {

    public OperationHandler createHandler(OperationCodec operation) {

        // A null operation makes this switch throw NullPointerException before any case is tried.
        switch (operation) {
            case INIT:
                return new InitializeHandler();
            case REGISTER:
                return new RegisterHandler();
            case LOGIN:
                return new LoginHandler();
            case REMOVE:
                return new RemoveHandler();
            case SETITEM:
                return new SetItemHandler();
            case GETITEM:
                return new GetItemHandler();
        }

        throw new InvalidParameterException();
    }

}
