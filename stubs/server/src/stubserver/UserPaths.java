package stubserver;

/**
 * The user's own paths of the stub server (orders, coupons, messages, case records, feedback,
 * version: issues 7-9), registered on the dispatcher with s.on(path, handler).
 */
class UserPaths {

	static void register(StubServer s) {
	}
}
