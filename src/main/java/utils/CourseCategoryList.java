package utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * The course categories by name, with their subcategory details. Nothing fills them;
 * CourseCategories only logs them.
 */
public class CourseCategoryList {

    private static HashMap<String, String> categories = new HashMap<>();
    private static ArrayList<String> subcategoryDetails = new ArrayList<>();

    public static Set<String> getAllCategoryNames() {
        return categories.keySet();
    }

    public static HashMap<String, String> getAll() {
        return categories;
    }

    public static ArrayList<String> getAllSubcategoryDetails() {
        return subcategoryDetails;
    }
}
