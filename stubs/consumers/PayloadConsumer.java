// Stand-in for RxJava Consumer (renamed).
package consumers;

public interface PayloadConsumer {
    void dispatchPayload(Object payload);
}
