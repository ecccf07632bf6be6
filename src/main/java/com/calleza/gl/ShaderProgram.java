/*
 * Builds a GL program from vertex and fragment shader sources supplied by subclasses. create
 * compiles both shaders, links them, frees the shader objects and passes the program handle to
 * onProgramCreated, after which use binds it. readRawResource lets subclasses load shader text
 * from raw resources through AppContext. Compile or link failures throw RuntimeException after
 * deleting the GL objects created so far.
 */
package com.calleza.gl;

import android.opengl.GLES20;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public abstract class ShaderProgram {

	private int program;
	
	public abstract String getVertexShaderSource();
	public abstract String getFragmentShaderSource();
	public abstract void onProgramCreated( int program );
	
	/**
	 * Each line is appended with a trailing newline, so a one-line resource yields that line plus
	 * a newline. On a read failure the error is logged and whatever was read so far is returned,
	 * possibly an empty string.
	 */
	protected String readRawResource( int resId ) {
		BufferedReader reader = null;
		
		StringBuilder builder = new StringBuilder();
		try {
			InputStream inputStream = AppContext.getContext().getResources().openRawResource( resId );
			reader = new BufferedReader( new InputStreamReader( inputStream ) );
			
			String nextLine = null;
			
			while ( ( nextLine = reader.readLine() ) != null ) {
				builder.append( nextLine + "\n" );
			}
			
		} catch ( IOException e ) {
			Log.e( "ShaderLoader", "Error loading resource id " + resId + "." );
		} finally {
			if ( reader != null ) {
				try {
					reader.close();
				} catch ( IOException e ) {
					Log.e( "ShaderLoader", "Error closing stream." );
				}
			}
		}
		
		return builder.toString();
	}
	
	public void create() {
		// shaders are removed after linking
		program = linkProgram( 
				compileShader( GLES20.GL_VERTEX_SHADER, getVertexShaderSource() ), 
				compileShader( GLES20.GL_FRAGMENT_SHADER, getFragmentShaderSource() ) );
		
		onProgramCreated( program );
	}
	
	public void use() {
		GLES20.glUseProgram( program );
	}
	
	private int linkProgram( int vertexShader, int fragmentShader ) {
		int program = 0;
		
		if ( ( program = GLES20.glCreateProgram() ) == 0 ) {
			throw new RuntimeException( "Error during GLES20.glCreateProgram()." );
		}
		
		GLES20.glAttachShader( program, vertexShader );
		GlUtils.checkGlError();
		GLES20.glAttachShader( program, fragmentShader );
		GlUtils.checkGlError();
		GLES20.glLinkProgram( program );
		
		int[] linkStatus = new int[1];
		GLES20.glGetProgramiv( program, GLES20.GL_LINK_STATUS, linkStatus, 0 );
		// Any status other than 1 (GL_TRUE) counts as a failure, and the program and both shaders
		// are deleted before throwing.
		if ( ! ( linkStatus[0] == 1 ) ) {
			GLES20.glDeleteProgram( program );
			GLES20.glDeleteShader( vertexShader );
			GLES20.glDeleteShader( fragmentShader );
			throw new RuntimeException( "Error during linking the program." );
		}
		
		// Deleting after a successful link only flags the shaders; they stay usable while attached
		// to the linked program.
		GLES20.glDeleteShader( vertexShader );
		GLES20.glDeleteShader( fragmentShader );
		
		return program;
	}
	
	private int compileShader( int shaderType, String shaderSrc ) {
		
		int shader = GLES20.glCreateShader( shaderType );
		
		if ( shader == 0 ) {
			throw new RuntimeException( "Error during creation of " + 
							( GLES20.GL_VERTEX_SHADER == shaderType ? "VERTEX_SHADER" : "FRAGMENT_SHADER" ) );
		}
		
		GLES20.glShaderSource( shader, shaderSrc );
		GLES20.glCompileShader( shader );
		
		int[] compiled = new int[1];
		GLES20.glGetShaderiv( shader, GLES20.GL_COMPILE_STATUS, compiled, 0 );
		if ( compiled[0] == 0 ) {
			GLES20.glDeleteShader( shader );
			throw new RuntimeException("Error during " + 
							( GLES20.GL_VERTEX_SHADER == shaderType ? "VERTEX_SHADER" : "FRAGMENT_SHADER" ) +
							" compilation. ");
		}
		
		return shader;
		 
	}
}
