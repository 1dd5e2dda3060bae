/*
 * Builds filtered, ordered reads of Contact rows on top of Orma's Selector. Each method adds one
 * condition or one ordering on a ContactTable column and returns a ContactSelector, so calls can
 * be chained. Every filter and order method reads its column objects from the schema captured at
 * construction, and no other state is kept here. A selector starts from a connection plus a table,
 * from a ContactRelation, or as a copy of another selector, and clone() takes the copy route so a
 * partly built query can be branched. The String columns compare as text, while id compares as an
 * int.
 */
package jp.co.syribex.voip01.history;

import java.util.Arrays;
import java.util.Collection;

public final class ContactSelector extends com.github.gfx.android.orma.Selector<jp.co.syribex.voip01.history.Contact,ContactSelector> {

	/**
	 * Column definitions for the contact table. This is set once in each constructor, so every
	 * condition this selector builds refers to the same table object as its source relation or
	 * copied selector.
	 */
	final ContactTable schema;

	/**
	 * Starts a selector bound directly to a connection. The filter and order methods all
	 * dereference schema, so a null table here only fails later, at the first such call.
	 */
	public	ContactSelector(final com.github.gfx.android.orma.OrmaConnection database, final ContactTable schema){
		super(database);
		this.schema = schema;
	}

	/**
	 * Starts from a relation by passing it to the base constructor. The table is taken from
	 * query.getSchema() rather than passed separately, which keeps the relation and the selector
	 * on the same schema.
	 */
	public	ContactSelector(final ContactRelation query){
		super(query);
		this.schema = query.getSchema();
	}

	/**
	 * Copy constructor behind clone(). It hands the source to the base constructor and reuses its
	 * schema object.
	 */
	public	ContactSelector(final ContactSelector query){
		super(query);
		this.schema = query.getSchema();
	}

	@Override
	public final ContactSelector clone(){
		return new ContactSelector(this);
	}

	/**
	 * The Eq, Ge, Gt, Le, Lt and NotEq methods all pass the column, an SQL operator string and the
	 * value to the inherited where. NotEq uses the SQL operator `<>`.
	 */
	public final ContactSelector contactIdEq(String value){
		return this.where(schema.contactId, "=", value);
	}

	public final ContactSelector contactIdGe(String value){
		return this.where(schema.contactId, ">=", value);
	}

	public final ContactSelector contactIdGt(String value){
		return this.where(schema.contactId, ">", value);
	}

	/**
	 * In and NotIn share the inherited in call and differ only in its first argument: false builds
	 * IN, true builds NOT IN.
	 */
	public final ContactSelector contactIdIn(Collection<String> values){
		return this.in(false, schema.contactId, values);
	}

	/**
	 * The varargs form wraps the array with Arrays.asList, which makes a fixed-size list view
	 * rather than a copy. An explicitly null array makes Arrays.asList throw NullPointerException
	 * before in is reached.
	 */
	public final ContactSelector contactIdIn(String ... values){
		return this.contactIdIn(Arrays.asList(values));
	}

	public final ContactSelector contactIdLe(String value){
		return this.where(schema.contactId, "<=", value);
	}

	public final ContactSelector contactIdLt(String value){
		return this.where(schema.contactId, "<", value);
	}

	public final ContactSelector contactIdNotEq(String value){
		return this.where(schema.contactId, "<>", value);
	}

	public final ContactSelector contactIdNotIn(Collection<String> values){
		return this.in(true, schema.contactId, values);
	}

	public final ContactSelector contactIdNotIn(String ... values){
		return this.contactIdNotIn(Arrays.asList(values));
	}

	public final ContactSelector firstKanaEq(String value){
		return this.where(schema.firstKana, "=", value);
	}

	/**
	 * The range filters on kana compare strings in text order, not by any reading or phonetic
	 * order.
	 */
	public final ContactSelector firstKanaGe(String value){
		return this.where(schema.firstKana, ">=", value);
	}

	public final ContactSelector firstKanaGt(String value){
		return this.where(schema.firstKana, ">", value);
	}

	public final ContactSelector firstKanaIn(Collection<String> values){
		return this.in(false, schema.firstKana, values);
	}

	public final ContactSelector firstKanaIn(String ... values){
		return this.firstKanaIn(Arrays.asList(values));
	}

	public final ContactSelector firstKanaLe(String value){
		return this.where(schema.firstKana, "<=", value);
	}

	public final ContactSelector firstKanaLt(String value){
		return this.where(schema.firstKana, "<", value);
	}

	public final ContactSelector firstKanaNotEq(String value){
		return this.where(schema.firstKana, "<>", value);
	}

	public final ContactSelector firstKanaNotIn(Collection<String> values){
		return this.in(true, schema.firstKana, values);
	}

	public final ContactSelector firstKanaNotIn(String ... values){
		return this.firstKanaNotIn(Arrays.asList(values));
	}

	public final ContactSelector firstNameEq(String value){
		return this.where(schema.firstName, "=", value);
	}

	public final ContactSelector firstNameGe(String value){
		return this.where(schema.firstName, ">=", value);
	}

	public final ContactSelector firstNameGt(String value){
		return this.where(schema.firstName, ">", value);
	}

	public final ContactSelector firstNameIn(Collection<String> values){
		return this.in(false, schema.firstName, values);
	}

	public final ContactSelector firstNameIn(String ... values){
		return this.firstNameIn(Arrays.asList(values));
	}

	public final ContactSelector firstNameLe(String value){
		return this.where(schema.firstName, "<=", value);
	}

	public final ContactSelector firstNameLt(String value){
		return this.where(schema.firstName, "<", value);
	}

	public final ContactSelector firstNameNotEq(String value){
		return this.where(schema.firstName, "<>", value);
	}

	public final ContactSelector firstNameNotIn(Collection<String> values){
		return this.in(true, schema.firstName, values);
	}

	public final ContactSelector firstNameNotIn(String ... values){
		return this.firstNameNotIn(Arrays.asList(values));
	}

	/**
	 * Narrows the inherited return type to ContactTable, so callers get the typed columns without
	 * a cast.
	 */
	@Override
	public final ContactTable getSchema(){
		return schema;
	}

	/**
	 * Both bounds are passed to whereBetween in the order given and are not swapped. For example,
	 * idBetween(5, 1) keeps 5 as the lower bound.
	 */
	public final ContactSelector idBetween(int min, int max){
		return this.whereBetween(schema.id, min, max);
	}

	/**
	 * The id filters take a primitive int, so the value is boxed when it reaches where, and a null
	 * id cannot be passed.
	 */
	public final ContactSelector idEq(int value){
		return this.where(schema.id, "=", value);
	}

	public final ContactSelector idGe(int value){
		return this.where(schema.id, ">=", value);
	}

	public final ContactSelector idGt(int value){
		return this.where(schema.id, ">", value);
	}

	/**
	 * The collection form takes Integer, which matches the boxing done by the varargs overload
	 * below.
	 */
	public final ContactSelector idIn(Collection<Integer> values){
		return this.in(false, schema.id, values);
	}

	/**
	 * Each argument is boxed to Integer. For example, idIn(1, 2, 3) becomes a three-element list
	 * that is passed to the collection overload.
	 */
	public final ContactSelector idIn(Integer ... values){
		return this.idIn(Arrays.asList(values));
	}

	public final ContactSelector idLe(int value){
		return this.where(schema.id, "<=", value);
	}

	public final ContactSelector idLt(int value){
		return this.where(schema.id, "<", value);
	}

	public final ContactSelector idNotEq(int value){
		return this.where(schema.id, "<>", value);
	}

	public final ContactSelector idNotIn(Collection<Integer> values){
		return this.in(true, schema.id, values);
	}

	public final ContactSelector idNotIn(Integer ... values){
		return this.idNotIn(Arrays.asList(values));
	}

	/**
	 * The lastKana filters follow the same operator pattern as firstKana, on a separate column.
	 */
	public final ContactSelector lastKanaEq(String value){
		return this.where(schema.lastKana, "=", value);
	}

	public final ContactSelector lastKanaGe(String value){
		return this.where(schema.lastKana, ">=", value);
	}

	public final ContactSelector lastKanaGt(String value){
		return this.where(schema.lastKana, ">", value);
	}

	public final ContactSelector lastKanaIn(Collection<String> values){
		return this.in(false, schema.lastKana, values);
	}

	public final ContactSelector lastKanaIn(String ... values){
		return this.lastKanaIn(Arrays.asList(values));
	}

	public final ContactSelector lastKanaLe(String value){
		return this.where(schema.lastKana, "<=", value);
	}

	public final ContactSelector lastKanaLt(String value){
		return this.where(schema.lastKana, "<", value);
	}

	public final ContactSelector lastKanaNotEq(String value){
		return this.where(schema.lastKana, "<>", value);
	}

	public final ContactSelector lastKanaNotIn(Collection<String> values){
		return this.in(true, schema.lastKana, values);
	}

	public final ContactSelector lastKanaNotIn(String ... values){
		return this.lastKanaNotIn(Arrays.asList(values));
	}

	/**
	 * The lastName filters follow the same operator pattern as firstName.
	 */
	public final ContactSelector lastNameEq(String value){
		return this.where(schema.lastName, "=", value);
	}

	public final ContactSelector lastNameGe(String value){
		return this.where(schema.lastName, ">=", value);
	}

	public final ContactSelector lastNameGt(String value){
		return this.where(schema.lastName, ">", value);
	}

	public final ContactSelector lastNameIn(Collection<String> values){
		return this.in(false, schema.lastName, values);
	}

	public final ContactSelector lastNameIn(String ... values){
		return this.lastNameIn(Arrays.asList(values));
	}

	public final ContactSelector lastNameLe(String value){
		return this.where(schema.lastName, "<=", value);
	}

	public final ContactSelector lastNameLt(String value){
		return this.where(schema.lastName, "<", value);
	}

	public final ContactSelector lastNameNotEq(String value){
		return this.where(schema.lastName, "<>", value);
	}

	public final ContactSelector lastNameNotIn(Collection<String> values){
		return this.in(true, schema.lastName, values);
	}

	public final ContactSelector lastNameNotIn(String ... values){
		return this.lastNameNotIn(Arrays.asList(values));
	}

	/**
	 * number is a String column, so Eq matches exact text, and text written differently, such as
	 * with spaces or hyphens, does not match.
	 */
	public final ContactSelector numberEq(String value){
		return this.where(schema.number, "=", value);
	}

	public final ContactSelector numberGe(String value){
		return this.where(schema.number, ">=", value);
	}

	public final ContactSelector numberGt(String value){
		return this.where(schema.number, ">", value);
	}

	public final ContactSelector numberIn(Collection<String> values){
		return this.in(false, schema.number, values);
	}

	public final ContactSelector numberIn(String ... values){
		return this.numberIn(Arrays.asList(values));
	}

	public final ContactSelector numberLe(String value){
		return this.where(schema.number, "<=", value);
	}

	/**
	 * The range filters on number compare text, not numeric value. For example, numberLt("9")
	 * matches "10", because the character '1' sorts before '9'.
	 */
	public final ContactSelector numberLt(String value){
		return this.where(schema.number, "<", value);
	}

	public final ContactSelector numberNotEq(String value){
		return this.where(schema.number, "<>", value);
	}

	/**
	 * Excludes every listed number as text, with the same NOT IN flag used by the other NotIn
	 * methods.
	 */
	public final ContactSelector numberNotIn(Collection<String> values){
		return this.in(true, schema.number, values);
	}

	public final ContactSelector numberNotIn(String ... values){
		return this.numberNotIn(Arrays.asList(values));
	}

	/**
	 * Each order method passes the column's ascending or descending term to the inherited orderBy.
	 */
	public final ContactSelector orderByContactIdAsc(){
		return this.orderBy(schema.contactId.orderInAscending());
	}

	public final ContactSelector orderByContactIdDesc(){
		return this.orderBy(schema.contactId.orderInDescending());
	}

	public final ContactSelector orderByFirstKanaAsc(){
		return this.orderBy(schema.firstKana.orderInAscending());
	}

	public final ContactSelector orderByFirstKanaDesc(){
		return this.orderBy(schema.firstKana.orderInDescending());
	}

	public final ContactSelector orderByFirstNameAsc(){
		return this.orderBy(schema.firstName.orderInAscending());
	}

	public final ContactSelector orderByFirstNameDesc(){
		return this.orderBy(schema.firstName.orderInDescending());
	}

	/**
	 * Orders by the int id column, so the order here is numeric, unlike the String columns.
	 */
	public final ContactSelector orderByIdAsc(){
		return this.orderBy(schema.id.orderInAscending());
	}

	public final ContactSelector orderByIdDesc(){
		return this.orderBy(schema.id.orderInDescending());
	}

	public final ContactSelector orderByLastKanaAsc(){
		return this.orderBy(schema.lastKana.orderInAscending());
	}

	public final ContactSelector orderByLastKanaDesc(){
		return this.orderBy(schema.lastKana.orderInDescending());
	}

	public final ContactSelector orderByLastNameAsc(){
		return this.orderBy(schema.lastName.orderInAscending());
	}

	public final ContactSelector orderByLastNameDesc(){
		return this.orderBy(schema.lastName.orderInDescending());
	}

	public final ContactSelector orderByNumberAsc(){
		return this.orderBy(schema.number.orderInAscending());
	}

	/**
	 * Descending text order on number: for example, "9" sorts ahead of "10" for the same reason as
	 * numberLt.
	 */
	public final ContactSelector orderByNumberDesc(){
		return this.orderBy(schema.number.orderInDescending());
	}
}
