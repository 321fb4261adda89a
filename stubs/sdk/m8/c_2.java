// Stand-in for the reward SDK's callback (the real SDK can't be had here): message, error and reward answers.
package m8;

public interface c_2<T> {
    void b(String message);

    void a(n8.a_2 error);

    void c(T reward);
}
