/*
 * Declares how raw server answers about tutorial camps become objects: lists of comments and
 * camps, a single camp, an order, course detail, catalogue sections, a share address and a coupon
 * card. Each method takes the answer as a String and may throw MoerException.
 */
package com.jalrevo.moerfinance.interfaces.tutorial;

import com.jalrevo.moerfinance.core.camp.TutorialCourseInfo;
import com.jalrevo.moerfinance.core.couponcard.CouponCard;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.pay.Order;
import com.jalrevo.moerfinance.interfaces.comment.Comment;

import java.util.ArrayList;

/**
 * Reads the server's answers about tutorial camps.
 */
public interface TutorialResponseParser {
    ArrayList<Comment> parseComments(String response) throws MoerException;

    ArrayList<TutorialCamp> parseCampList(String response) throws MoerException;

    TutorialCamp parseCampInfo(String response) throws MoerException;

    Order parseOrder(String response) throws MoerException;

    TutorialCourseInfo parseCourseDetail(String response) throws MoerException;

    ArrayList<TutorialSection> parseSections(String response) throws MoerException;

    TutorialCamp parseWriterCamp(String response) throws MoerException;

    /**
     * Gives back only a boolean about the answer and none of its content, so the content has to be
     * read with one of the other methods.
     */
    boolean isValidResponse(String response) throws MoerException;

    String parseShareAddress(String response) throws MoerException;

    CouponCard parseCouponCard(String response) throws MoerException;
}
