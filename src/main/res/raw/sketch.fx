HLFX sketch 1
PixelShader<<<
#version 100
precision mediump float;
varying vec2 hlf_texcoord;
uniform sampler2D hl_images[4];
uniform float time;
uniform float duration;
uniform vec2 hl_target_size;
uniform vec2 target_fix;
uniform int object_id;
void main(){
vec2 d = 1.0 / max(hl_target_size, vec2(1.0));
vec3 w = vec3(0.299, 0.587, 0.114);
float l = dot(texture2D(hl_images[0], hlf_texcoord - vec2(d.x, 0.0)).rgb, w);
float r = dot(texture2D(hl_images[0], hlf_texcoord + vec2(d.x, 0.0)).rgb, w);
float u = dot(texture2D(hl_images[0], hlf_texcoord - vec2(0.0, d.y)).rgb, w);
float b = dot(texture2D(hl_images[0], hlf_texcoord + vec2(0.0, d.y)).rgb, w);
float e = clamp(1.0 - 4.0 * length(vec2(r - l, b - u)), 0.0, 1.0);
gl_FragColor = vec4(vec3(e), 1.0);
}
>>>PixelShader
Scene<<<
Node<<<
Name: screen
ID: 0
Mesh<<<
Time: 0
Number_Vertex: 6
Vertex_List<<<
-1 -1 0
1 -1 0
1 1 0
1 1 0
-1 1 0
-1 -1 0
>>>Vertex_List
UV_List<<<
0 0
1 0
1 1
1 1
0 1
0 0
>>>UV_List
>>>Mesh
>>>Node
>>>Scene
