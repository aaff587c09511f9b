package com.jalrevo.moerfinance.core.course;

import com.jalrevo.moerfinance.core.college.CollegeInfo;

/**
 * A college item as the course holders (comments, author card) and CourseManager name it; the
 * fields are those of {@link CollegeInfo}.
 */
public class ArticleInfo extends CollegeInfo {
}
