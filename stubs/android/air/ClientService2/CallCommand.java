// Stand-in for the lift video-intercom SDK's air.ClientService2.CallCommand, which no registry
// serves. Only the two type constants the app uses.
package air.ClientService2;

/** Kinds of video session with a lift's intercom device. */
public class CallCommand {
    public static final String TYPE_MONITOR = "monitor";
    public static final String TYPE_CALL = "call";
}
