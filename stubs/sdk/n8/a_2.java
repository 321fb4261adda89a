// Stand-in for the reward SDK's error (the real SDK can't be had here): an error with a message.
package n8;

public class a_2 {
    public final String message;

    public a_2(String message) {
        this.message = message;
    }
}
