/*
 * Parses a JSON book list, held as a string from the constructor, and returns each book's ISBN-13.
 * parse reads the Books object and then each Book entry, filling a Book with its plain fields, a
 * nested Publisher, and lists of Authors and Tags. Book, Author and Tag may each arrive as an
 * array or, for a single entry, as a bare object, so each is tried as an array first. Only the
 * ISBN strings leave the method, with hyphens removed and in input order.
 */
package com.sellerel.saudibook.util;

import android.content.Context;
import android.util.Log;

import com.sellerel.saudibook.Model.Author;
import com.sellerel.saudibook.Model.Book;
import com.sellerel.saudibook.Model.Publisher;
import com.sellerel.saudibook.Model.Tag;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONParser {
	private String input = "";
	private Context context = null;
	public JSONParser (String input, Context context)
	{
		this.input = input;
		this.context = context;
	}
	
	/**
	 * Returns a LinkedList of ISBN strings, one per book; malformed JSON or a missing Books, Book
	 * or Publisher object throws out of the method.
	 */
	public List parse() throws Exception
	{
		List<String> isbns = new LinkedList<String>(); 
		
		JSONObject reader = new JSONObject( input );
		JSONObject books = reader.getJSONObject("Books");
		JSONArray bookData = books.optJSONArray("Book");
		// a single book comes as an object instead of an array
		if (bookData == null) {
			bookData = new JSONArray().put(books.getJSONObject("Book"));
		}
		
		for ( int i = 0; i < bookData.length(); i++ ) {
			Book temp = new Book();
			JSONObject tempObj = bookData.getJSONObject( i );
			// optInt, optString and optLong return 0 or an empty string for an absent key, so
			// these fields never throw.
			temp.setId( tempObj.optInt("Id") );
			temp.setName( tempObj.optString("Name") );
			try {
				temp.setImageUrl( tempObj.optString("ImageUrl") );
			} catch (Exception e) {
				
			}
			temp.setSummary( tempObj.optString("Summary") );
			temp.setIsbn( tempObj.optString("ISBN13") );
			// Hyphens are stripped, so 978-0-13-468599-1 becomes 9780134685991.
			temp.setIsbn( temp.getIsbn().replace("-", ""));
			temp.setPurchaseDate( tempObj.optString("PurchaseDate") );
			temp.setCost( tempObj.optLong("Cost") );
			
			// Publisher is nested twice and required, and getJSONObject throws if either level is
			// missing.
			JSONObject pubData = tempObj.getJSONObject("Publisher").getJSONObject("Publisher");
			Publisher pub = new Publisher();
			pub.setId( pubData.optInt("Id") );
			pub.setName( pubData.optString("Name") );
			temp.setPublisher( pub );
			
			ArrayList<Author> auths = new ArrayList<Author>();
			// Any exception in the array path, including a missing Id or Name, falls to the
			// single-object path, which itself throws if Author is not an object.
			try {
				JSONArray authData = tempObj.getJSONObject("Authors").getJSONArray("Author");
				for (int j = 0; j < authData.length(); j++)
				{
					JSONObject authObj = authData.getJSONObject( j );
					Author author = new Author();
					author.setId( authObj.getInt("Id"));
					author.setName( authObj.getString("Name"));
					auths.add(author);
				}	
			} catch (Exception e)
			{
				// a single author comes as an object instead of an array
				JSONObject authObj = tempObj.getJSONObject("Authors").getJSONObject("Author");
				Author author = new Author();
				author.setId( authObj.getInt("Id"));
				author.setName( authObj.getString("Name"));
				auths.add(author);
			}
			temp.setAuthors(auths);
			
			ArrayList<Tag> tags = new ArrayList<Tag>();
			try {
				JSONArray tagData = tempObj.getJSONObject("Tags").getJSONArray("Tag");
				for (int j = 0; j < tagData.length(); j++)
				{
					JSONObject tagObj = tagData.getJSONObject( j );
					Tag tag = new Tag();
					tag.setId( tagObj.getInt("Id"));
					tag.setName( tagObj.getString("Name"));
					tags.add( tag );
					
					Log.v("JSON", "Tag "+tag.getName() );
				}	
			} catch (Exception e)
			{
				// a single tag comes as an object instead of an array
				JSONObject tagObj = tempObj.getJSONObject("Tags").getJSONObject("Tag");
				Tag tag = new Tag();
				tag.setId( tagObj.getInt("Id"));
				tag.setName( tagObj.getString("Name"));
				Log.v("JSON", "Tag "+ tag.getName() );
				tags.add( tag );
			}
			temp.setTags(tags);	
			isbns.add(temp.getIsbn());
		}
		
		return isbns;
	}
}
