package push.channel;

/**
 * One key/value pair attached to a push channel.
 */
public class ChannelOption {
    public String key;
    public String value;
}
