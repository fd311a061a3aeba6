// Part of the backend stand-in (see BackendServer): a group of commands in backend.commands,
// registered when the server starts.
package backend;

public interface CommandGroup {
    void register(BackendServer server);
}
