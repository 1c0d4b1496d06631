package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

/**
 * Stands in for OSC, the backend's order system (billing, /osc/v1/...). Nothing is paid on this
 * machine, so there is no order and no valid coupon:
 * <ul>
 * <li>/order/createForProduct: each order is answered unpaid (result OSC_ERROR_ORDER_NOT_PAID), no
 * order is made;</li>
 * <li>/order/syncForUser: each order system of the user is synchronised with no licence orders;</li>
 * <li>/coupon/activate: each coupon is answered not valid (OSC_ERROR_COUPON_NOT_VALID), but for a
 * code a test's own call has marked paid ({@link BackendStandIn#markCouponPaid(String)}, in-process
 * only: nothing the program or a user sends can mark one).</li>
 * </ul>
 */
final class OscStandIn {

	/** the coupon codes a test's own call marked paid */
	static final java.util.Set<String> paidCoupons = java.util.concurrent.ConcurrentHashMap.newKeySet();

	private OscStandIn() {
	}

	static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		JsonNode request = StandIn.json(exchange);
		ObjectNode answer;
		switch (path) {
		case "/osc/v1/order/createForProduct":
			answer = answer(request, "order_create_for_product_dtos", "order_create_for_product_details", "order_create_for_product_dto",
					"ERROR", "OSC_ERROR_ORDER_NOT_PAID", "The order is not paid; no order was made.");
			break;
		case "/osc/v1/order/syncForUser":
			answer = answer(request, "order_sync_for_user_dtos", "order_sync_for_user_details", "order_sync_for_user_dto",
					"OK", "IA_OK", "No licence orders.");
			break;
		case "/osc/v1/coupon/activate":
			answer = couponAnswer(request);
			break;
		default:
			StandIn.sendJson(exchange, 404, StandIn.globalAnswer("ERROR", "NOT_FOUND", "Service not offered on this machine: " + path));
			return;
		}
		StandIn.sendJson(exchange, 200, answer);
	}

	/**
	 * each coupon not valid, except one a test's own call has marked paid: that one is activated
	 */
	private static ObjectNode couponAnswer(JsonNode request) throws IOException {
		boolean allPaid = request.path("coupon_activate_dtos").size() > 0;
		ObjectNode answer = StandIn.JSON.createObjectNode();
		ArrayNode list = answer.putArray("coupon_activate_details");
		for (JsonNode asked : request.path("coupon_activate_dtos")) {
			boolean isPaid = paidCoupons.contains(asked.path("coupon_dto").path("coupon_code").asText());
			allPaid &= isPaid;
			ObjectNode detail = list.addObject();
			detail.set("detail_result_response", isPaid ? StandIn.detail("OK", "IA_OK", "The coupon is activated.")
					: StandIn.detail("ERROR", "OSC_ERROR_COUPON_NOT_VALID", "The coupon is not valid."));
			detail.set("coupon_activate_dto", asked);
			detail.putArray("license_order_detail_dtos");
		}
		answer.set("global_response", allPaid ? StandIn.detail("OK", "IA_OK", "OK") : StandIn.detail("ERROR", "OSC_ERROR_COUPON_NOT_VALID", "The coupon is not valid."));
		return answer;
	}

	/** one detail a requested dto (echoed, no licence orders), all with the same result, which is also the global one */
	private static ObjectNode answer(JsonNode request, String dtos, String details, String dto, String state, String code, String message) {
		ObjectNode answer = StandIn.globalAnswer(state, code, message);
		ArrayNode list = answer.putArray(details);
		for (JsonNode asked : request.path(dtos)) {
			ObjectNode detail = list.addObject();
			detail.set("detail_result_response", StandIn.detail(state, code, message));
			detail.set(dto, asked);
			detail.putArray("license_order_detail_dtos");
		}
		return answer;
	}
}
