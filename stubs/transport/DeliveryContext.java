// Stand-in for Firebase TransportContext (renamed).
package transport;

public class DeliveryContext {
}
