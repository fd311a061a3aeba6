// Part of the backend stand-in (see BackendServer): one backend command.
package backend;

import org.json.JSONObject;

public interface Command {
    /**
     * Handles one request's reqData. The returned fields are sent back; transStat 0000 and respMsg
     * are added when absent. A BackendException answers with its code and message instead.
     */
    JSONObject handle(JSONObject req, BackendStore store) throws Exception;
}
