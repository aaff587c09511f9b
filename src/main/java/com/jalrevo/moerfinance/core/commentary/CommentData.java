package com.jalrevo.moerfinance.core.commentary;

import com.jalrevo.moerfinance.api.commentary.Comment;

public class CommentData extends Comment {
}
