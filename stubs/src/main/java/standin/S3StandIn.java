/*
 * Each bucket is kept as a folder that never has to be created first, so listing a bucket that is
 * not there gives an empty result here, where S3 answers 404 NoSuchBucket.
 */
package standin;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.sun.net.httpserver.HttpExchange;

/**
 * Part of the backend stand-in (not vendor code): stands in for Amazon S3, the store of the cloud
 * backup and of the sharing payloads (setting ILPBase.cloud.s3.endpoint, by default the address
 * S3CloudService names). A bucket is a folder of the data folder (s3/BUCKET), an object a file
 * below it. Answers the calls the client makes, path style (/s3/BUCKET/KEY): PUT, GET and HEAD of
 * an object, PUT with x-amz-copy-source (copy), DELETE, the object listing (GET /s3/BUCKET?prefix=)
 * and the multi-object delete (POST /s3/BUCKET?delete). Signatures are not checked.
 */
public final class S3StandIn {

	static final String PREFIX = "/s3";
	private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
	private static final DateTimeFormatter HTTP_DATE = DateTimeFormatter.RFC_1123_DATE_TIME.withZone(ZoneOffset.UTC);

	private S3StandIn() {
	}

	static void handle(HttpExchange exchange) throws IOException {
		String rest = exchange.getRequestURI().getRawPath().substring(PREFIX.length());
		if (rest.startsWith("/")) {
			rest = rest.substring(1);
		}
		int slash = rest.indexOf('/');
		String bucket = URLDecoder.decode(slash < 0 ? rest : rest.substring(0, slash), StandardCharsets.UTF_8);
		String key = slash < 0 ? "" : URLDecoder.decode(rest.substring(slash + 1).replace("+", "%2B"), StandardCharsets.UTF_8);
		Map<String, String> query = StandIn.query(exchange);
		String method = exchange.getRequestMethod();
		if (bucket.isEmpty() || bucket.contains("..") || key.contains("..")) {
			error(exchange, 400, "InvalidRequest", "no bucket or a path outside it");
			return;
		}
		Path root = StandIn.data("s3").resolve(bucket);
		Path file = root.resolve(key);
		if (key.isEmpty()) {
			if ("GET".equals(method)) {
				list(exchange, root, query);
			} else if ("POST".equals(method) && query.containsKey("delete")) {
				deleteMany(exchange, root);
			} else {
				// Any other call on the bucket itself, such as PUT, HEAD or DELETE of a bucket,
				// gets 200 and changes nothing; S3 would create or remove the bucket, and would
				// answer 404 to a HEAD of a missing one.
				StandIn.body(exchange);
				StandIn.send(exchange, 200, null, new byte[0]);
			}
			return;
		}
		switch (method) {
		case "PUT":
			byte[] bytes;
			String copySource = exchange.getRequestHeaders().getFirst("x-amz-copy-source");
			byte[] sent = StandIn.body(exchange);
			if (copySource != null) {
				String source = URLDecoder.decode(copySource.replaceFirst("^/", ""), StandardCharsets.UTF_8);
				Path from = StandIn.data("s3").resolve(source);
				if (source.contains("..") || !Files.isRegularFile(from)) {
					error(exchange, 404, "NoSuchKey", source);
					return;
				}
				bytes = Files.readAllBytes(from);
			} else {
				bytes = chunkedPayload(exchange, sent);
			}
			Files.createDirectories(file.getParent());
			Files.write(file, bytes);
			exchange.getResponseHeaders().set("ETag", etag(bytes));
			if (copySource != null) {
				StandIn.sendText(exchange, 200, "application/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><CopyObjectResult><LastModified>"
						+ ISO.format(Files.getLastModifiedTime(file).toInstant()) + "</LastModified><ETag>" + etag(bytes) + "</ETag></CopyObjectResult>");
			} else {
				StandIn.send(exchange, 200, null, new byte[0]);
			}
			return;
		case "GET":
		case "HEAD":
			StandIn.body(exchange);
			if (!Files.isRegularFile(file)) {
				if ("HEAD".equals(method)) {
					exchange.sendResponseHeaders(404, -1);
					exchange.close();
				} else {
					error(exchange, 404, "NoSuchKey", key);
				}
				return;
			}
			// A Range header is ignored, so the whole object always comes back with 200, where S3
			// answers 206 with only the requested bytes.
			byte[] content = Files.readAllBytes(file);
			exchange.getResponseHeaders().set("ETag", etag(content));
			exchange.getResponseHeaders().set("Last-Modified", HTTP_DATE.format(Files.getLastModifiedTime(file).toInstant()));
			// The type is always application/octet-stream here, whereas S3 gives back the
			// Content-Type the object was stored with.
			exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
			if ("HEAD".equals(method)) {
				exchange.getResponseHeaders().set("Content-Length", String.valueOf(content.length));
				exchange.sendResponseHeaders(200, -1);
				exchange.close();
			} else {
				StandIn.send(exchange, 200, "application/octet-stream", content);
			}
			return;
		case "DELETE":
			StandIn.body(exchange);
			Files.deleteIfExists(file);
			exchange.sendResponseHeaders(204, -1);
			exchange.close();
			return;
		default:
			StandIn.body(exchange);
			error(exchange, 405, "MethodNotAllowed", method);
		}
	}

	/** ListObjects (version 1): the keys below the prefix, with common prefixes for a delimiter */
	private static void list(HttpExchange exchange, Path root, Map<String, String> query) throws IOException {
		StandIn.body(exchange);
		String prefix = query.getOrDefault("prefix", "");
		String delimiter = query.getOrDefault("delimiter", "");
		String marker = query.getOrDefault("marker", "");
		// encoding-type=url: the keys and prefixes of the answer are URL-encoded, as the client decodes them
		java.util.function.UnaryOperator<String> name = "url".equals(query.get("encoding-type"))
				? k -> java.net.URLEncoder.encode(k, StandardCharsets.UTF_8).replace("+", "%20").replace("%2F", "/") : k -> k;
		List<String> keys = new ArrayList<>();
		if (Files.isDirectory(root)) {
			try (Stream<Path> walk = Files.walk(root)) {
				walk.filter(Files::isRegularFile).forEach(p -> keys.add(root.relativize(p).toString().replace('\\', '/')));
			}
		}
		keys.sort(null);
		StringBuilder contents = new StringBuilder();
		TreeSet<String> commonPrefixes = new TreeSet<>();
		for (String key : keys) {
			if (!key.startsWith(prefix) || key.compareTo(marker) <= 0) {
				continue;
			}
			int cut = delimiter.isEmpty() ? -1 : key.indexOf(delimiter, prefix.length());
			if (cut >= 0) {
				commonPrefixes.add(key.substring(0, cut + delimiter.length()));
				continue;
			}
			Path file = root.resolve(key);
			byte[] bytes = Files.readAllBytes(file);
			contents.append("<Contents><Key>").append(xml(name.apply(key))).append("</Key><LastModified>")
					.append(ISO.format(Files.getLastModifiedTime(file).toInstant())).append("</LastModified><ETag>").append(xml(etag(bytes)))
					.append("</ETag><Size>").append(bytes.length).append("</Size><StorageClass>STANDARD</StorageClass></Contents>");
		}
		// All matching keys come back in one answer: max-keys is ignored and IsTruncated is always
		// false, where S3 stops at max-keys (1000 by default), sets IsTruncated and expects the
		// next page to be asked for.
		StringBuilder answer = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ListBucketResult xmlns=\"http://s3.amazonaws.com/doc/2006-03-01/\">");
		answer.append("<Name>").append(xml(root.getFileName().toString())).append("</Name><Prefix>").append(xml(name.apply(prefix))).append("</Prefix><Marker>")
				.append(xml(name.apply(marker))).append("</Marker><MaxKeys>1000</MaxKeys>");
		if (!delimiter.isEmpty()) {
			answer.append("<Delimiter>").append(xml(delimiter)).append("</Delimiter>");
		}
		answer.append("<IsTruncated>false</IsTruncated>").append(contents);
		for (String common : commonPrefixes) {
			answer.append("<CommonPrefixes><Prefix>").append(xml(name.apply(common))).append("</Prefix></CommonPrefixes>");
		}
		answer.append("</ListBucketResult>");
		StandIn.sendText(exchange, 200, "application/xml", answer.toString());
	}

	/** DeleteObjects: removes each key the request names and reports it deleted */
	private static void deleteMany(HttpExchange exchange, Path root) throws IOException {
		String request = new String(StandIn.body(exchange), StandardCharsets.UTF_8);
		StringBuilder answer = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><DeleteResult xmlns=\"http://s3.amazonaws.com/doc/2006-03-01/\">");
		Matcher m = Pattern.compile("<Key>(.*?)</Key>", Pattern.DOTALL).matcher(request);
		while (m.find()) {
			String key = unxml(m.group(1));
			if (!key.contains("..")) {
				Files.deleteIfExists(root.resolve(key));
			}
			// Every named key is reported as deleted, also when the request asks for Quiet mode,
			// in which S3 lists only the keys that failed.
			answer.append("<Deleted><Key>").append(xml(key)).append("</Key></Deleted>");
		}
		answer.append("</DeleteResult>");
		StandIn.sendText(exchange, 200, "application/xml", answer.toString());
	}

	/** the payload of an upload sent in aws-chunked encoding (chunk size;chunk-signature=...), else the body as sent */
	private static byte[] chunkedPayload(HttpExchange exchange, byte[] body) {
		String sha = exchange.getRequestHeaders().getFirst("x-amz-content-sha256");
		if (sha == null || !sha.startsWith("STREAMING-")) {
			return body;
		}
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		int pos = 0;
		while (pos < body.length) {
			int lineEnd = indexOf(body, pos);
			String header = new String(body, pos, lineEnd - pos, StandardCharsets.US_ASCII);
			int size = Integer.parseInt(header.split(";")[0].trim(), 16);
			pos = lineEnd + 2;
			if (size == 0) {
				break;
			}
			out.write(body, pos, size);
			pos += size + 2;
		}
		return out.toByteArray();
	}

	private static int indexOf(byte[] bytes, int from) {
		for (int i = from; i < bytes.length - 1; i++) {
			if (bytes[i] == '\r' && bytes[i + 1] == '\n') {
				return i;
			}
		}
		return bytes.length;
	}

	private static String etag(byte[] bytes) {
		try {
			return "\"" + HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(bytes)) + "\"";
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void error(HttpExchange exchange, int status, String code, String message) throws IOException {
		StandIn.sendText(exchange, status, "application/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>"
				+ xml(message) + "</Message><RequestId>" + Instant.now().toEpochMilli() + "</RequestId></Error>");
	}

	private static String xml(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String unxml(String text) {
		return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
	}
}
