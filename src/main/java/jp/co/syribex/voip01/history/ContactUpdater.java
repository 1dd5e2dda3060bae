/*
 * Builds an UPDATE on Contact rows on top of Orma's Updater. Setter methods such as firstName or
 * memo store new column values in the inherited contents, keyed by the backquoted column name. The
 * Eq, In, Between and similar methods add conditions that choose which rows change, using the same
 * operator pattern as ContactSelector. Both kinds return the updater, so values and conditions can
 * be chained in any order before the update runs. The schema captured at construction supplies
 * column objects only for the conditions, while the setters write column names as literal strings.
 * memo has a setter but no condition methods, and id has condition methods but no setter.
 */
package jp.co.syribex.voip01.history;

import java.util.Arrays;
import java.util.Collection;

public final class ContactUpdater extends com.github.gfx.android.orma.Updater<jp.co.syribex.voip01.history.Contact,jp.co.syribex.voip01.history.ContactUpdater> {

	/**
	 * Used only by the condition methods, since the setters name their columns directly.
	 */
	final ContactTable schema;

	/**
	 * Binds the updater to a connection. The table must be non-null before any condition method is
	 * called, because each one dereferences schema.
	 */
	public	ContactUpdater(final com.github.gfx.android.orma.OrmaConnection database, final ContactTable schema){
		super(database);
		this.schema = schema;
	}

	/**
	 * Starts from a relation, passing it to the base constructor and taking the schema from that
	 * relation.
	 */
	public	ContactUpdater(final ContactRelation query){
		super(query);
		this.schema = query.getSchema();
	}

	/**
	 * Copy constructor used by clone(). It reuses the source updater's schema object.
	 */
	public	ContactUpdater(final ContactUpdater query){
		super(query);
		this.schema = query.getSchema();
	}

	@Override
	public final ContactUpdater clone(){
		return new ContactUpdater(this);
	}

	/**
	 * Stores the value under the key `identifier`, which differs from the property name; the other
	 * setters use keys that match their property names. A second call replaces the earlier value
	 * under the same key, so the last call wins.
	 */
	public final ContactUpdater contactId(String value){
		contents.put("`identifier`", value);
		return this;
	}

	/**
	 * Conditions limit which rows the update touches. contactIdEq, for example, restricts the new
	 * values to rows whose contactId equals the given text.
	 */
	public final ContactUpdater contactIdEq(String value){
		return this.where(schema.contactId, "=", value);
	}

	public final ContactUpdater contactIdGe(String value){
		return this.where(schema.contactId, ">=", value);
	}

	public final ContactUpdater contactIdGt(String value){
		return this.where(schema.contactId, ">", value);
	}

	/**
	 * The false flag builds IN; the NotIn methods pass true for NOT IN.
	 */
	public final ContactUpdater contactIdIn(Collection<String> values){
		return this.in(false, schema.contactId, values);
	}

	/**
	 * Arrays.asList wraps the varargs array without copying it, and a null array throws
	 * NullPointerException.
	 */
	public final ContactUpdater contactIdIn(String ... values){
		return this.contactIdIn(Arrays.asList(values));
	}

	public final ContactUpdater contactIdLe(String value){
		return this.where(schema.contactId, "<=", value);
	}

	public final ContactUpdater contactIdLt(String value){
		return this.where(schema.contactId, "<", value);
	}

	public final ContactUpdater contactIdNotEq(String value){
		return this.where(schema.contactId, "<>", value);
	}

	public final ContactUpdater contactIdNotIn(Collection<String> values){
		return this.in(true, schema.contactId, values);
	}

	public final ContactUpdater contactIdNotIn(String ... values){
		return this.contactIdNotIn(Arrays.asList(values));
	}

	/**
	 * Sets the new firstKana text under its backquoted column name.
	 */
	public final ContactUpdater firstKana(String value){
		contents.put("`firstKana`", value);
		return this;
	}

	public final ContactUpdater firstKanaEq(String value){
		return this.where(schema.firstKana, "=", value);
	}

	public final ContactUpdater firstKanaGe(String value){
		return this.where(schema.firstKana, ">=", value);
	}

	public final ContactUpdater firstKanaGt(String value){
		return this.where(schema.firstKana, ">", value);
	}

	public final ContactUpdater firstKanaIn(Collection<String> values){
		return this.in(false, schema.firstKana, values);
	}

	public final ContactUpdater firstKanaIn(String ... values){
		return this.firstKanaIn(Arrays.asList(values));
	}

	public final ContactUpdater firstKanaLe(String value){
		return this.where(schema.firstKana, "<=", value);
	}

	public final ContactUpdater firstKanaLt(String value){
		return this.where(schema.firstKana, "<", value);
	}

	public final ContactUpdater firstKanaNotEq(String value){
		return this.where(schema.firstKana, "<>", value);
	}

	public final ContactUpdater firstKanaNotIn(Collection<String> values){
		return this.in(true, schema.firstKana, values);
	}

	public final ContactUpdater firstKanaNotIn(String ... values){
		return this.firstKanaNotIn(Arrays.asList(values));
	}

	public final ContactUpdater firstName(String value){
		contents.put("`firstName`", value);
		return this;
	}

	public final ContactUpdater firstNameEq(String value){
		return this.where(schema.firstName, "=", value);
	}

	public final ContactUpdater firstNameGe(String value){
		return this.where(schema.firstName, ">=", value);
	}

	public final ContactUpdater firstNameGt(String value){
		return this.where(schema.firstName, ">", value);
	}

	public final ContactUpdater firstNameIn(Collection<String> values){
		return this.in(false, schema.firstName, values);
	}

	public final ContactUpdater firstNameIn(String ... values){
		return this.firstNameIn(Arrays.asList(values));
	}

	public final ContactUpdater firstNameLe(String value){
		return this.where(schema.firstName, "<=", value);
	}

	public final ContactUpdater firstNameLt(String value){
		return this.where(schema.firstName, "<", value);
	}

	public final ContactUpdater firstNameNotEq(String value){
		return this.where(schema.firstName, "<>", value);
	}

	public final ContactUpdater firstNameNotIn(Collection<String> values){
		return this.in(true, schema.firstName, values);
	}

	public final ContactUpdater firstNameNotIn(String ... values){
		return this.firstNameNotIn(Arrays.asList(values));
	}

	@Override
	public final ContactTable getSchema(){
		return schema;
	}

	/**
	 * The bounds go to whereBetween exactly as given, in the same order.
	 */
	public final ContactUpdater idBetween(int min, int max){
		return this.whereBetween(schema.id, min, max);
	}

	public final ContactUpdater idEq(int value){
		return this.where(schema.id, "=", value);
	}

	public final ContactUpdater idGe(int value){
		return this.where(schema.id, ">=", value);
	}

	public final ContactUpdater idGt(int value){
		return this.where(schema.id, ">", value);
	}

	public final ContactUpdater idIn(Collection<Integer> values){
		return this.in(false, schema.id, values);
	}

	/**
	 * Each argument is boxed to Integer, so idIn(4, 7) builds a two-element list that is passed to
	 * the collection overload.
	 */
	public final ContactUpdater idIn(Integer ... values){
		return this.idIn(Arrays.asList(values));
	}

	public final ContactUpdater idLe(int value){
		return this.where(schema.id, "<=", value);
	}

	public final ContactUpdater idLt(int value){
		return this.where(schema.id, "<", value);
	}

	public final ContactUpdater idNotEq(int value){
		return this.where(schema.id, "<>", value);
	}

	public final ContactUpdater idNotIn(Collection<Integer> values){
		return this.in(true, schema.id, values);
	}

	public final ContactUpdater idNotIn(Integer ... values){
		return this.idNotIn(Arrays.asList(values));
	}

	public final ContactUpdater lastKana(String value){
		contents.put("`lastKana`", value);
		return this;
	}

	public final ContactUpdater lastKanaEq(String value){
		return this.where(schema.lastKana, "=", value);
	}

	public final ContactUpdater lastKanaGe(String value){
		return this.where(schema.lastKana, ">=", value);
	}

	public final ContactUpdater lastKanaGt(String value){
		return this.where(schema.lastKana, ">", value);
	}

	public final ContactUpdater lastKanaIn(Collection<String> values){
		return this.in(false, schema.lastKana, values);
	}

	public final ContactUpdater lastKanaIn(String ... values){
		return this.lastKanaIn(Arrays.asList(values));
	}

	public final ContactUpdater lastKanaLe(String value){
		return this.where(schema.lastKana, "<=", value);
	}

	public final ContactUpdater lastKanaLt(String value){
		return this.where(schema.lastKana, "<", value);
	}

	public final ContactUpdater lastKanaNotEq(String value){
		return this.where(schema.lastKana, "<>", value);
	}

	public final ContactUpdater lastKanaNotIn(Collection<String> values){
		return this.in(true, schema.lastKana, values);
	}

	public final ContactUpdater lastKanaNotIn(String ... values){
		return this.lastKanaNotIn(Arrays.asList(values));
	}

	public final ContactUpdater lastName(String value){
		contents.put("`lastName`", value);
		return this;
	}

	public final ContactUpdater lastNameEq(String value){
		return this.where(schema.lastName, "=", value);
	}

	public final ContactUpdater lastNameGe(String value){
		return this.where(schema.lastName, ">=", value);
	}

	public final ContactUpdater lastNameGt(String value){
		return this.where(schema.lastName, ">", value);
	}

	public final ContactUpdater lastNameIn(Collection<String> values){
		return this.in(false, schema.lastName, values);
	}

	public final ContactUpdater lastNameIn(String ... values){
		return this.lastNameIn(Arrays.asList(values));
	}

	public final ContactUpdater lastNameLe(String value){
		return this.where(schema.lastName, "<=", value);
	}

	public final ContactUpdater lastNameLt(String value){
		return this.where(schema.lastName, "<", value);
	}

	public final ContactUpdater lastNameNotEq(String value){
		return this.where(schema.lastName, "<>", value);
	}

	public final ContactUpdater lastNameNotIn(Collection<String> values){
		return this.in(true, schema.lastName, values);
	}

	public final ContactUpdater lastNameNotIn(String ... values){
		return this.lastNameNotIn(Arrays.asList(values));
	}

	/**
	 * memo can be written, but there are no memo conditions, so rows can only be chosen by the
	 * other columns.
	 */
	public final ContactUpdater memo(String value){
		contents.put("`memo`", value);
		return this;
	}

	/**
	 * Sets the phone number as text, with the same last-call-wins behaviour as the other setters.
	 */
	public final ContactUpdater number(String value){
		contents.put("`number`", value);
		return this;
	}

	public final ContactUpdater numberEq(String value){
		return this.where(schema.number, "=", value);
	}

	public final ContactUpdater numberGe(String value){
		return this.where(schema.number, ">=", value);
	}

	public final ContactUpdater numberGt(String value){
		return this.where(schema.number, ">", value);
	}

	public final ContactUpdater numberIn(Collection<String> values){
		return this.in(false, schema.number, values);
	}

	public final ContactUpdater numberIn(String ... values){
		return this.numberIn(Arrays.asList(values));
	}

	public final ContactUpdater numberLe(String value){
		return this.where(schema.number, "<=", value);
	}

	/**
	 * number compares as text. For example, numberLt("9") also selects a row holding "10" for
	 * update.
	 */
	public final ContactUpdater numberLt(String value){
		return this.where(schema.number, "<", value);
	}

	public final ContactUpdater numberNotEq(String value){
		return this.where(schema.number, "<>", value);
	}

	public final ContactUpdater numberNotIn(Collection<String> values){
		return this.in(true, schema.number, values);
	}

	/**
	 * Varargs form of the NOT IN filter on number, routed through the collection overload.
	 */
	public final ContactUpdater numberNotIn(String ... values){
		return this.numberNotIn(Arrays.asList(values));
	}
}
