package com.jalrevo.moerfinance.core.commentary;

import com.jalrevo.moerfinance.api.commentary.Commentary;

/**
 * A commentary (post) as the attention feed gives it.
 */
public class CommentaryEntity extends Commentary {
}
