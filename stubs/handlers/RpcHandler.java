// Stand-in for Firebase instance-id Rpc: the registration answers come through tasks.
package handlers;

public class RpcHandler {
}
