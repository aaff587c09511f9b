package com.jalrevo.moerfinance.api.commentary;

import java.util.ArrayList;

/**
 * One page of comments of a commentary, as parsed from the server.
 */
public class CommentList extends ArrayList<Comment> {
}
