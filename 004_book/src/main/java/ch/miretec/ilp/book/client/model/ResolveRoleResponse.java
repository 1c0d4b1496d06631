package ch.miretec.ilp.book.client.model;

/**
 * Body type of an identity admin operation the application does not call; no field is read or
 * written, so it carries none.
 */
public class ResolveRoleResponse {
}
