package ee;

/** One question of the lead survey with up to five options; an empty option is not shown. */
public class SurveyQuestion {
	public String question = "", option1 = "", option2 = "", option3 = "", option4 = "", option5 = "";
}
